/*
 * Builds one recorded frame for a session: any change flag forces invalidation, a Compose update
 * and a layout report, and recording then follows, each timed as its own CPU detail when the layer
 * has a frame profiler.
 */
package dev.lanralix.host

import dev.lanralix.render.CpuDetail
import dev.lanralix.render.RecordedFrame

import kotlin.jvm.internal.Ref

class PrepareFrameCpu(
    private val itemsChanged: Boolean,
    private val tooltipChanged: Boolean,
    private val drawingsChanged: Boolean,
    private val active: UiSession,
    private val layer: UiLayer,
    private val time: Long,
    private val layout: Ref.LongRef,
    private val surface: UiLayerSurface,
) : () -> RecordedFrame? {

    override fun invoke(): RecordedFrame? {
        // With no flag set, the current tree is recorded as is, without invalidating, updating or
        // reporting layout.
        if (itemsChanged || tooltipChanged || drawingsChanged) {
            active.invalidate()
            val composeProfiler = layer.frameProfiler
            if (composeProfiler == null) {
                active.update(time)
            } else {
                composeProfiler.detail(CpuDetail.COMPOSE, ComposeUpdateDetail(active = active, time = time))
            }
            layer.laidOut(layout, surface)
        }
        val drawProfiler = layer.frameProfiler
        return if (drawProfiler == null) {
            active.record()
        } else {
            drawProfiler.detail(CpuDetail.DRAW, FrameRecordDetail(active))
        }
    }
}
