package dev.lanralix.render.vulkan

/** The native Vulkan handles of the device a [VulkanSkia] context draws with. */
class VulkanDeviceHandles(
    val instance: Long,
    val physicalDevice: Long,
    val device: Long,
    val graphicsQueue: Long,
    val graphicsQueueFamily: Int,
    val getInstanceProcAddress: Long,
    val getDeviceProcAddress: Long,
    val apiVersion: Int,
)
