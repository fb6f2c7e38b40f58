/*
 * Lazily sets up one process-wide WebRTC context: an initialized PeerConnectionFactory, a single
 * EGL context, and encoder and decoder factories bound to that context. It then attaches video
 * tracks to surface or texture renderers that share the context. getInstance must run before
 * either render method, because both read the static eglBaseContext, which stays null until then.
 */
package com.milatro.video;

import android.content.Context;

import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class WebRtcFactory {
    public static WebRtcFactory instance;

    public static PeerConnectionFactory peerConnectionFactory;
    public static EglBase.Context eglBaseContext;
    public static EglBase eglBase;

    /**
     * Synchronized so that two first callers cannot both run the one-time initialization.
     */
    public static synchronized WebRtcFactory getInstance(Context context) {
        if (instance == null) {
            instance = new WebRtcFactory();
            // The application context is passed rather than the caller's context, so the factory
            // does not keep an Activity alive.
            PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(context.getApplicationContext()).createInitializationOptions());
            eglBase = EglBase.create();
            eglBaseContext = eglBase.getEglBaseContext();
            // Both flags are off, so neither the Intel VP8 encoder nor H.264 High Profile is
            // enabled.
            DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglBaseContext, false, false);
            DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBaseContext);
            peerConnectionFactory = PeerConnectionFactory.builder()
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(decoderFactory)
                    .createPeerConnectionFactory();
        }
        return instance;
    }

    public void renderToSurfaceView(VideoTrack videoTrack, SurfaceViewRenderer surfaceViewRenderer, boolean mediaOverlay, MilatroVideo.ScalingType scalingType) {
        // Releasing first lets a renderer that already showed another track be initialized again
        // with the shared EGL context.
        surfaceViewRenderer.release();
        surfaceViewRenderer.setEnableHardwareScaler(true);
        surfaceViewRenderer.init(eglBaseContext, null);
        // Maps the program's scaling enum onto WebRTC's; a value not listed here leaves the
        // renderer's scaling unchanged.
        switch (scalingType) {
            case SCALE_ASPECT_FIT:
                surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                break;
            case SCALE_ASPECT_FILL:
                surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                break;
            case SCALE_ASPECT_BALANCED:
                surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                break;
        }
        // With mediaOverlay true, this surface is placed above another SurfaceView in the same
        // window.
        surfaceViewRenderer.setZOrderMediaOverlay(mediaOverlay);
        videoTrack.addSink(surfaceViewRenderer);
    }

    /**
     * Same release, init, scale and add-sink sequence as renderToSurfaceView, but with no z-order
     * step.
     */
    public void renderToTextureView(VideoTrack videoTrack, TextureViewRenderer textureViewRenderer, MilatroVideo.ScalingType scalingType) {
        textureViewRenderer.release();
        textureViewRenderer.setEnableHardwareScaler(true);
        textureViewRenderer.init(eglBaseContext, null);
        switch (scalingType) {
            case SCALE_ASPECT_FIT:
                textureViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                break;
            case SCALE_ASPECT_FILL:
                textureViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                break;
            case SCALE_ASPECT_BALANCED:
                textureViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                break;
        }
        videoTrack.addSink(textureViewRenderer);
    }
}
