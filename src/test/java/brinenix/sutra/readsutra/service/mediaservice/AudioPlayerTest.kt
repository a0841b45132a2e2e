/*
 * Checks how AudioPlayer's next and previous move through a three-track playlist under each play
 * mode. Each track's address on the test server is registered with ShadowMediaPlayer, so loading
 * one succeeds. The step helper runs a move and checks that the loaded id and name belong to the
 * index it reached. The player is a singleton, so the test ends by putting the mode back to LOOP.
 */
package brinenix.sutra.readsutra.service.mediaservice

import brinenix.sutra.readsutra.Host
import brinenix.sutra.readsutra.bean.CategoryList
import brinenix.sutra.readsutra.service.mediaservice.AudioPlayer.PlayMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class AudioPlayerTest {
    @Test
    fun nextAndPreviousFollowThePlayMode() {
        Host.start()
        val ids = listOf("201", "202", "203")
        // Registers each track as 9000 ms long and ready at once, so playback can start without a
        // network file.
        for (id in ids) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(System.getProperty("sutra.api.base")
            + "sutra/audio/download?audioId=" + id), ShadowMediaPlayer.MediaInfo(9000, 0))
        val player = AudioPlayer.getInstance()
        // Track names are "曲" plus the id, which step checks against.
        player.setPlaylist(ids.map { CategoryList.AudioList(it, "2", "曲$it", "2", "9", "0") })
        player.playIndex("201", 0)

        // each step: the index it lands on, and the track then loaded is that one
        fun step(move: () -> Unit): Int {
            move()
            assertEquals(ids[player.index] to "曲" + ids[player.index], player.audioId to player.audioName)
            return player.index
        }
        player.setPlayMode(PlayMode.LOOP)
        // LOOP wraps both ways: from 0, previous lands on 2, then next gives 0 and 1.
        assertEquals(listOf(2, 0, 1), listOf(step(player::playPrevious), step(player::playNext), step(player::playNext)))
        // From 1, next gives 2 and then wraps to 0.
        assertEquals(listOf(2, 0), listOf(step(player::playNext), step(player::playNext)))
        player.setPlayMode(PlayMode.SINGLE)
        // SINGLE keeps index 0 for both next and previous.
        assertEquals(listOf(0, 0), listOf(step(player::playNext), step(player::playPrevious)))
        player.setPlayMode(PlayMode.RANDOM)
        // Forty alternating RANDOM moves must reach all three indices.
        val seen = (1..40).map { step(if (it % 2 == 0) player::playNext else player::playPrevious) }.toSet()
        assertEquals(setOf(0, 1, 2), seen)
        assertTrue(Host.waitFor { player.playState == AudioPlayer.PlayState.START })
        // Restores the default mode on the shared singleton for later tests.
        player.setPlayMode(PlayMode.LOOP)
    }
}
