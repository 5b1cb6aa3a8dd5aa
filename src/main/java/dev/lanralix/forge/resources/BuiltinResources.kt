/*
 * Builds a client resource pack from a cache folder under the game directory and registers it
 * through the pack finder event. register fills the folder and writes its pack.mcmeta, then wraps
 * the folder in a supplier whose metadata and resource views both come from openDirectory, so both
 * report hidden. The pack is created once per registration, and the same instance is handed to
 * every repository scan.
 */
package dev.lanralix.forge.resources

import dev.lanralix.ui.ore.internal.LanralixFont
import java.nio.file.Files
import java.nio.file.Path
import java.util.Optional
import java.util.stream.Stream
import net.minecraft.SharedConstants
import net.minecraft.client.Minecraft
import net.minecraft.network.chat.Component
import net.minecraft.server.packs.PackLocationInfo
import net.minecraft.server.packs.PackMetadataResources
import net.minecraft.server.packs.PackResources
import net.minecraft.server.packs.PackSelectionConfig
import net.minecraft.server.packs.PackType
import net.minecraft.server.packs.PathPackResources
import net.minecraft.server.packs.repository.Pack
import net.minecraft.server.packs.repository.PackSource
import net.neoforged.neoforge.event.AddPackFindersEvent

/**
 * Registers bundled LanralixUI resources as a hidden built-in pack.
 */
object BuiltinResources {
    fun register(event: AddPackFindersEvent) {
        // Other pack types, such as server data, return before anything is written to disk.
        if (event.packType != PackType.CLIENT_RESOURCES) return

        val directory = Minecraft.getInstance()
            .gameDirectory
            .toPath()
            .resolve(".cache/lanralix/resources")

        LanralixFont.unpackTo(directory)

        val version = SharedConstants.getCurrentVersion()
            .packVersion(PackType.CLIENT_RESOURCES)
        // min_format and max_format both use the running game's client resource version, so the
        // declared range is that single version.
        Files.writeString(
            directory.resolve("pack.mcmeta"),
            "{\"pack\":{\"description\":\"LanralixUI default resources\",\"min_format\":[${version.major()},${version.minor()}],\"max_format\":[${version.major()},${version.minor()}]}}",
        )

        // Each open call builds a new view over the same directory.
        val resourceSupplier = object : Pack.ResourcesSupplier {
            override fun openMetadata(packInfo: PackLocationInfo): PackMetadataResources =
                openDirectory(directory, packInfo) as PackMetadataResources

            override fun openResources(
                packInfo: PackLocationInfo,
                metadata: Pack.Metadata,
            ): Stream<PackResources> = Stream.of(openDirectory(directory, packInfo))
        }
        val packInfo = PackLocationInfo(
            "lanralix:defaults",
            Component.literal("LanralixUI defaults"),
            PackSource.BUILT_IN,
            Optional.empty(),
        )
        // This reads the pack.mcmeta written above. checkNotNull throws instead of registering a
        // null pack.
        val pack = checkNotNull(
            Pack.readMetaAndCreate(
                packInfo,
                resourceSupplier,
                PackType.CLIENT_RESOURCES,
                PackSelectionConfig(true, Pack.Position.BOTTOM, true),
            )
        )

        event.addRepositorySource { output -> output.accept(pack) }
    }

    private fun openDirectory(
        directory: Path,
        packInfo: PackLocationInfo,
    ): PathPackResources = object : PathPackResources(packInfo, directory) {
        override fun isHidden(): Boolean = true
    }
}
