/*
 * Plays one video in a PlayerView for as long as the screen is visible. Each onStart builds a new
 * ExoPlayer for the uri extra and starts playback. Each onStop detaches it and releases it, so
 * playback after a return begins from the start.
 */
package com.lanrivio.iosgallery.lib.video

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Plays the video whose uri the gallery passes as EXTRA_VIDEO_URI, full screen with the player's
 * own controls; playback stops with the screen.
 */
class VideoPlayerActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null
    private lateinit var playerView: PlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerView = PlayerView(this)
        setContentView(playerView)
    }

    override fun onStart() {
        super.onStart()
        // Without the uri extra the screen closes and no player is made.
        val uri = intent.getStringExtra(EXTRA_VIDEO_URI) ?: return finish()
        player = ExoPlayer.Builder(this).build().also {
            playerView.player = it
            it.setMediaItem(MediaItem.fromUri(uri))
            it.prepare()
            it.playWhenReady = true
        }
    }

    override fun onStop() {
        super.onStop()
        // The player is detached from the view before release, and the field is cleared so the
        // next onStart builds a new one.
        playerView.player = null
        player?.release()
        player = null
    }

    companion object {
        const val EXTRA_VIDEO_URI = "EXTRA_VIDEO_URI"
    }
}
