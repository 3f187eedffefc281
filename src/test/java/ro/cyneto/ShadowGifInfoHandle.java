/*
 * Lets android-gif-drawable's GifInfoHandle run under Robolectric. Each constructor passes the
 * GIF's bytes to read, which takes the size from the first image, counts the frames and sums their
 * delays with javax.imageio. The getters then answer from those fields, and seekToFrame and reset
 * move a stored frame index. Nothing is drawn, so a GifDrawable keeps its frame timing and reports
 * its current frame without any pixels.
 */
package ro.cyneto;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of android-gif-drawable: its native decoder is built for Android only, so under Robolectric a
 * GIF's size, frames and duration are read with javax.imageio, and the frame position is kept here. Frames are not
 * drawn.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /**
     * frames stays 1 until read replaces it. duration is a running sum in milliseconds, so it is
     * only right when read runs once per handle.
     */
    private int width, height, frames = 1, duration, frame;
    private boolean recycled;

    /**
     * This empty body replaces the shadowed class's static initializer, so none of its static
     * setup runs under the test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor descriptor) throws IOException {
        try (InputStream in = descriptor.createInputStream()) {
            read(in.readAllBytes());
        }
    }

    @Implementation
    protected void __constructor__(byte[] bytes) throws IOException {
        read(bytes);
    }

    @Implementation
    protected void __constructor__(InputStream in) throws IOException {
        read(in.readAllBytes());
    }

    private void read(byte[] bytes) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            width = reader.getWidth(0);
            height = reader.getHeight(0);
            // Passing true makes the reader scan the whole stream, so every frame is counted.
            frames = reader.getNumImages(true);
            for (int i = 0; i < frames; i++) {
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                // delayTime is in hundredths of a second, so multiplying by 10 gives milliseconds.
                // A frame with no GraphicControlExtension counts as 100 ms. Three frames with
                // delayTime 5 give a duration of 150.
                duration += control == null ? 100 : 10 * Integer.parseInt(control.getAttribute("delayTime"));
            }
        }
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected int getNumberOfFrames() {
        return frames;
    }

    @Implementation
    protected int getDuration() {
        return duration;
    }

    @Implementation
    protected int getFrameDuration(int index) {
        // Every frame gets the mean length, whatever the index: 150 ms over 3 frames gives 50. The
        // zero check stops an empty GIF from dividing by zero.
        return frames == 0 ? 0 : duration / frames;
    }

    @Implementation
    protected int getCurrentFrameIndex() {
        return frame;
    }

    @Implementation
    protected void seekToFrame(int index, Bitmap buffer) {
        // Only the index is recorded and the buffer is left alone, so getCurrentFrameIndex reports
        // the frame last sought.
        frame = index;
    }

    @Implementation
    protected long renderFrame(Bitmap frameBuffer) {
        return -1;
    }

    @Implementation
    protected boolean reset() {
        frame = 0;
        return true;
    }

    @Implementation
    protected int getLoopCount() {
        return 0;
    }

    @Implementation
    protected boolean isOpaque() {
        return false;
    }

    @Implementation
    protected void recycle() {
        recycled = true;
    }

    @Implementation
    protected boolean isRecycled() {
        return recycled;
    }
}
