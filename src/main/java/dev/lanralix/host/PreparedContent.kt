package dev.lanralix.host

/** What preparing a native-image source reports: whether its published content changed. */
typealias PreparedContent = Boolean
