package dev.lanralix.host

import dev.lanralix.render.CpuDetail

/** Profiles the Compose frame pass as its own CPU detail. */
class ComposeUpdateCpu(
    private val layer: UiLayer,
    private val active: UiSession,
    private val time: Long,
) : () -> Boolean {

    /**
     * With no profiler, the session updates directly and no COMPOSE detail is recorded.
     */
    override fun invoke(): Boolean =
        layer.frameProfiler?.detail(CpuDetail.COMPOSE, ComposeUpdateDetail(active = active, time = time))
            ?: active.update(time)
}
