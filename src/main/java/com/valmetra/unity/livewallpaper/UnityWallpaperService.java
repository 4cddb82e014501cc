/*
 * Hosts a Unity player inside an Android live wallpaper service, with one player shared by every
 * wallpaper engine the system creates. The service creates the player in onCreate and quits it in
 * onDestroy. Each engine adds itself to engineList when created and leaves the list when
 * destroyed. The last engine in the list is the active one, and only it hands its surface to the
 * player. Visibility changes reorder the list: a shown engine moves to the end and a hidden one to
 * the start. Touch, offset and size events are forwarded to the player or to the events proxy.
 */
package com.valmetra.unity.livewallpaper;

import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.unity3d.player.UnityPlayer;

import debug.ObjectNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UnityWallpaperService extends WallpaperService {
    /**
     * Taken from the facade in onCreate before Init runs; every use checks it for null.
     */
    private UnityEventsProxy eventsProxy;
    private UnityPlayer unityPlayer;
    /**
     * The last element is the active engine, and index 0 holds the engine most recently moved
     * there by being hidden.
     */
    private List<UnityWallpaperEngine> engineList;

    /**
     * Does nothing here; subclasses may override it to receive the lifecycle messages built below.
     */
    protected void log(String message) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.log(ObjectNames.describe(this) + ": onCreate");
        // The list must exist before any engine is created, because each engine's onCreate appends
        // to it.
        this.engineList = new ArrayList<>();
        this.eventsProxy = LiveWallpaperUnityFacade.getEventsProxy();
        LiveWallpaperUnityFacade.Init(this);
        this.ensureUnityPlayer();
    }

    private UnityPlayer ensureUnityPlayer() {
        // Creates the player only while the field is null; once onDestroy clears the field, a
        // later call would build a new player.
        if (this.unityPlayer == null) {
            this.unityPlayer = new UnityPlayer(this);
        }

        return this.unityPlayer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.unityPlayer != null) {
            this.unityPlayer.configurationChanged(newConfig);
        }

    }

    @Override
    public Engine onCreateEngine() {
        this.log(ObjectNames.describe(this) + ": onCreateEngine");
        return new UnityWallpaperEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.log(ObjectNames.describe(this) + ": onDestroy");
        if (this.unityPlayer != null) {
            this.unityPlayer.quit();
        }

        // With the field cleared, every later null check skips the player that has quit.
        this.unityPlayer = null;
    }

    /*
     * The engine at the end of the list is the one that drives the Unity player.
     */
    private final boolean isFrontEngine(UnityWallpaperService.UnityWallpaperEngine engine) {
        if (this.engineList.isEmpty()) {
            return false;
        }

        // Example: with the list [A, B], only B counts as active.
        return Objects.equals(this.engineList.get(this.engineList.size() - 1), engine);
    }

    private final void moveEngine(UnityWallpaperService.UnityWallpaperEngine engine, boolean toFront) {
        // An engine that is not in the list leaves the list unchanged. With toFront true the
        // engine is reinserted at index 0, so it becomes inactive when other engines exist; with
        // false it is appended at the end and becomes the active one. Example: [A, B] with
        // moveEngine(B, true) gives [B, A], so A becomes active.
        int index = this.engineList.indexOf(engine);
        UnityWallpaperService.UnityWallpaperEngine foundEngine =
                index >= 0 && index < this.engineList.size() ? this.engineList.get(index) : null;
        if (foundEngine != null) {
            this.engineList.remove(foundEngine);
            if (toFront) {
                this.engineList.add(0, foundEngine);
            } else {
                this.engineList.add(foundEngine);
            }

        }
    }

    private final void setUnityActive(boolean isActive) {
        UnityPlayer player;
        // Resumes or pauses the player, then reports window focus with the same value.
        if (isActive) {
            player = this.unityPlayer;
            if (player != null) {
                player.resume();
            }
        } else {
            player = this.unityPlayer;
            if (player != null) {
                player.pause();
            }
        }

        UnityPlayer focusPlayer = this.unityPlayer;
        if (focusPlayer != null) {
            focusPlayer.windowFocusChanged(isActive);
        }

    }

    public class UnityWallpaperEngine extends Engine {
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            UnityWallpaperService service = UnityWallpaperService.this;
            StringBuilder message = new StringBuilder();
            message.append(ObjectNames.describe(this));
            message.append(": onCreate ");
            message.append(surfaceHolder != null ? ObjectNames.describe(surfaceHolder) : null);
            service.log(message.toString());
            // Appended at the end, so a newly created engine is active at once, before any
            // visibility change.
            service.engineList.add(this);
            // Without touch events enabled, onTouchEvent would receive nothing to pass on to the
            // player.
            this.setTouchEventsEnabled(true);
        }

        private final boolean isActive() {
            return UnityWallpaperService.this.isFrontEngine(this);
        }

        @Override
        public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
            super.onDesiredSizeChanged(desiredWidth, desiredHeight);
            UnityEventsProxy proxy = UnityWallpaperService.this.eventsProxy;
            if (proxy != null) {
                // Size changes reach the proxy from every engine, active or not.
                proxy.desiredSizeChanged(desiredWidth, desiredHeight);
            }

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            UnityWallpaperService service = UnityWallpaperService.this;
            StringBuilder message = new StringBuilder();
            message.append(ObjectNames.describe(this));
            message.append(": onDestroy");
            service.log(message.toString());
            // Removing this engine makes the engine before it in the list active again.
            service.engineList.remove(this);
            this.setTouchEventsEnabled(false);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            UnityEventsProxy proxy = UnityWallpaperService.this.eventsProxy;
            if (proxy != null) {
                proxy.offsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            }

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            boolean active = this.isActive();
            UnityWallpaperService service = UnityWallpaperService.this;
            StringBuilder message = new StringBuilder();
            message.append(ObjectNames.describe(this));
            message.append(": onSurfaceChanged: ");
            message.append(holder != null ? ObjectNames.describe(holder) : null);
            message.append(", isActive ");
            message.append(active);
            service.log(message.toString());
            // Only the active engine binds its surface to display 0. A surface change in an
            // inactive engine leaves the player's display untouched.
            if (active) {
                UnityPlayer player = service.unityPlayer;
                if (player != null) {
                    Surface surface;
                    if (holder != null) {
                        surface = holder.getSurface();
                    } else {
                        surface = null;
                    }

                    player.displayChanged(0, surface);
                }
            }

        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            boolean active = this.isActive();
            UnityWallpaperService service = UnityWallpaperService.this;
            StringBuilder message = new StringBuilder();
            message.append(ObjectNames.describe(this));
            message.append(": onSurfaceDestroyed, isActive ");
            message.append(active);
            service.log(message.toString());
            if (active) {
                UnityPlayer player = service.unityPlayer;
                if (player != null) {
                    // Only the active engine clears display 0, by passing a null surface.
                    player.displayChanged(0, null);
                }
            }

        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            UnityPlayer player = UnityWallpaperService.this.unityPlayer;
            if (player != null) {
                // Events reach the player from any engine, whether or not it is active.
                player.injectEvent(event);
            }

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            UnityWallpaperService service = UnityWallpaperService.this;
            // A hidden engine pauses the player if it was active before it moves to index 0.
            boolean wasActive = this.isActive();
            // Must run before isActive: a visible engine moves to the end and becomes active.
            service.moveEngine(this, !visible);
            boolean active = this.isActive();
            StringBuilder message = new StringBuilder();
            message.append(ObjectNames.describe(this));
            message.append(": onVisibilityChanged ");
            message.append(visible);
            message.append(", isActive ");
            message.append(active);
            service.log(message.toString());
            if (visible) {
                service.setUnityActive(true);
                // A visible engine was just moved to the end of the list, so it is normally active
                // and rebinds its current surface to display 0.
                if (active) {
                    UnityPlayer player = service.unityPlayer;
                    if (player != null) {
                        player.displayChanged(0, this.getSurfaceHolder().getSurface());
                    }
                }

                // The proxy then receives the engine's desired size, preview state and visibility,
                // each behind its own null check.
                UnityEventsProxy proxy = service.eventsProxy;
                if (proxy != null) {
                    proxy.desiredSizeChanged(this.getDesiredMinimumWidth(), this.getDesiredMinimumHeight());
                }

                proxy = service.eventsProxy;
                if (proxy != null) {
                    proxy.isPreviewChanged(this.isPreview());
                }

                proxy = service.eventsProxy;
                if (proxy != null) {
                    proxy.visibilityChanged(true);
                }
            } else if (wasActive) {
                service.setUnityActive(false);
                UnityEventsProxy proxy = service.eventsProxy;
                if (proxy != null) {
                    proxy.visibilityChanged(false);
                }
            }

        }
    }
}
