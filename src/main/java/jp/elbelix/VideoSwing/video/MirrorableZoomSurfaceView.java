package jp.elbelix.VideoSwing.video;

import android.content.Context;
import android.opengl.Matrix;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.otaliastudios.zoom.ZoomSurfaceView;

/**
 * ZoomSurfaceView that can draw its content mirrored left to right. The mirroring is applied to
 * the texture coordinates, so the content rectangle, and with it zoom and pan, stay as they are.
 * A change made with setMirrored is drawn from the next requestRender().
 */
public class MirrorableZoomSurfaceView extends ZoomSurfaceView {
    // Read on the GL thread when a frame is drawn
    private volatile boolean _isMirrored = false;

    public MirrorableZoomSurfaceView(Context context) {
        super(context);
    }

    public MirrorableZoomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirrored(boolean isMirrored) {
        _isMirrored = isMirrored;
    }

    /**
     * Called for every frame with the matrices that the frame is drawn with; when mirrored, the
     * texture transform is made to sample s as 1 - s.
     */
    @Override
    protected void onDraw(@NonNull float[] modelMatrix, @NonNull float[] textureTransformMatrix) {
        super.onDraw(modelMatrix, textureTransformMatrix);
        if (_isMirrored) {
            Matrix.translateM(textureTransformMatrix, 0, 1f, 0f, 0f);
            Matrix.scaleM(textureTransformMatrix, 0, -1f, 1f, 1f);
        }
    }
}
