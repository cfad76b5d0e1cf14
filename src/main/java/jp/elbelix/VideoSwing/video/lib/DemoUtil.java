package jp.elbelix.VideoSwing.video.lib;

import android.content.Context;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;

import jp.elbelix.VideoSwing.video.custom.CustomRenderersFactory;

/**
 * Builds the data source and renderers factories that the video player uses.
 */
public class DemoUtil {
    private static DataSource.Factory _dataSourceFactory;

    /**
     * One factory for the app; it opens file, content and http(s) URIs.
     */
    public static synchronized DataSource.Factory getDataSourceFactory(Context context) {
        if (_dataSourceFactory == null) {
            _dataSourceFactory = new DefaultDataSource.Factory(context.getApplicationContext());
        }
        return _dataSourceFactory;
    }

    /**
     * A new CustomRenderersFactory for each player, since the sound delay belongs to one player.
     */
    public static CustomRenderersFactory buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        CustomRenderersFactory renderersFactory = new CustomRenderersFactory(context.getApplicationContext());
        renderersFactory.setExtensionRendererMode(preferExtensionDecoders
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        return renderersFactory;
    }
}
