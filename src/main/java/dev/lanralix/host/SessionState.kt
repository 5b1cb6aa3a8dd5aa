package dev.lanralix.host

/** The lifecycle of a [UiSession]. */
enum class SessionState { ACTIVE, CLOSED }
