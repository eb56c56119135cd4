/*
 * Wraps a single ExoPlayer, created by connect and destroyed by release, and republishes its state
 * as flows for the screens. After each batch of player events, a listener copies the metadata,
 * playback state, playing flag, media id and duration into state flows. Position and buffer are
 * instead polled once a second on the main thread. addMedia resolves a uid to an audio element
 * through the catalogue, then builds and prepares a MediaItem. play and pause switch to the main
 * thread and connect first if needed.
 */
package de.obvolor.radioapplication.features.services.player

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import de.obvolor.domain.repositories.CatalogueRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Plays one media item at a time through an ExoPlayer that exists between [connect] and
 * [release]. The player is used on the main thread only; its state is published as flows.
 */
class PlayerController(
    private val context: Context,
    private val catalogueRepository: CatalogueRepository,
) {
    /**
     * Null before connect and after release. addMedia and play recreate it when needed; pause and
     * the seek methods do nothing without it.
     */
    private var player: ExoPlayer? = null

    private val _metadata = MutableStateFlow(MediaMetadata.EMPTY)
    private val _playbackState = MutableStateFlow(Player.STATE_IDLE)
    private val _isPlaying = MutableStateFlow(false)
    private val _mediaId = MutableStateFlow<String?>(null)
    /**
     * Always positive: it starts at 1, release resets it to 1, and publish replaces C.TIME_UNSET
     * and non-positive durations with 1.
     */
    private val _duration = MutableStateFlow(1L)

    val metadata: Flow<MediaMetadata> = _metadata
    val playbackState: Flow<Int> = _playbackState
    val isPlaying: Flow<Boolean> = _isPlaying
    val mediaId: Flow<String?> = _mediaId
    val duration: Flow<Long> = _duration
    /**
     * Polled rather than published, and 0 while there is no player. distinctUntilChanged drops
     * repeated readings, for example while playback is paused.
     */
    val position: Flow<Long> = poll { it.currentPosition }
    /**
     * bufferedPercentage goes through the Long-based poller and is converted back to Int.
     */
    val buffer: Flow<Int> = poll { it.bufferedPercentage.toLong() }.map { it.toInt() }

    private val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) = publish(player)
    }

    fun connect() {
        if (player == null) {
            // The null guard means repeated calls keep one player, so play and addMedia can call
            // connect every time.
            player = ExoPlayer.Builder(context).build().also { it.addListener(listener) }
        }
    }

    fun release() {
        player?.run {
            removeListener(listener)
            release()
        }
        // Every flow is reset, so observers see an empty, idle player instead of the last item.
        player = null
        _metadata.value = MediaMetadata.EMPTY
        _playbackState.value = Player.STATE_IDLE
        _isPlaying.value = false
        _mediaId.value = null
        _duration.value = 1L
    }

    /** Looks the media up in the catalogue and puts its stream into the player, ready to play. */
    suspend fun addMedia(uid: String) {
        val audio = catalogueRepository.getPageMediaById(uid)
            ?: throw IllegalArgumentException("No media with uid $uid")
        val item = MediaItem.Builder()
            .setMediaId(audio.uid)
            .setUri(audio.url)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setArtist(audio.title)
                    .setDescription(audio.textPlayerIntro ?: audio.subTitle)
                    .setArtworkUri(audio.imageSquare?.let(Uri::parse))
                    .setMediaType(
                        if (audio.type == "radioStream") MediaMetadata.MEDIA_TYPE_RADIO_STATION
                        else MediaMetadata.MEDIA_TYPE_MUSIC
                    )
                    .build()
            )
            .build()
        // The catalogue lookup runs on the caller's dispatcher; only the player calls move to
        // Main.
        withContext(Dispatchers.Main) {
            connect()
            // connect ran just before in the same block with no suspension in between, so player
            // is not null here.
            player!!.run {
                setMediaItem(item)
                prepare()
            }
        }
    }

    suspend fun play() = withContext(Dispatchers.Main) {
        connect()
        player!!.play()
    }

    /**
     * Without a player this does nothing and still returns Unit.
     */
    suspend fun pause() = withContext(Dispatchers.Main) { player?.pause() ?: Unit }

    /**
     * These seek calls don't switch threads, so they need to be called on the main thread like the
     * other player calls.
     */
    fun setPosition(position: Long) {
        player?.seekTo(position)
    }

    fun minus() {
        player?.seekBack()
    }

    fun plus() {
        player?.seekForward()
    }

    private fun publish(player: Player) {
        _metadata.value = player.mediaMetadata
        _playbackState.value = player.playbackState
        _isPlaying.value = player.isPlaying
        _mediaId.value = player.currentMediaItem?.mediaId
        // For example, a live stream that reports C.TIME_UNSET publishes 1.
        _duration.value = player.duration.takeIf { it != C.TIME_UNSET && it > 0 } ?: 1L
    }

    /** Reads a value of the player once a second (0 without a player). */
    private fun poll(read: (ExoPlayer) -> Long): Flow<Long> = flow {
        // The loop runs until the collector is cancelled, and flowOn(Main) makes every read of the
        // player happen on the main thread.
        while (true) {
            emit(player?.let(read) ?: 0L)
            delay(1000L)
        }
    }.distinctUntilChanged().flowOn(Dispatchers.Main)
}
