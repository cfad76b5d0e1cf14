package jp.elbelix.VideoSwing.db;

import android.content.Context;

import androidx.room.Room;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The CompositeDisposable field and the public constructor are never used by the static
 * getInstance.
 */
public class AppDatabaseSingleton {
    private CompositeDisposable _compositeDisposable = new CompositeDisposable();
    public AppDatabaseSingleton() {}

    private static AppDatabase instance = null;
    /**
     * Synchronized, so two threads calling this at the same time on first use share one database.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        // The first Context passed is the one Room keeps; later calls ignore their context
        // argument.
        instance = Room.databaseBuilder(context, AppDatabase.class, "app_database").build();
        return instance;
    }
}
