/*
 * Shows the launch layout. A nested helper runs database initialisation on one background thread
 * and then opens MainActivity from the main thread.
 */
package jp.elbelix.VideoSwing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.elbelix.VideoSwing.db.AppDatabaseInit;

public class LauncherActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);

    }

    /**
     * Follows the AsyncTask shape: execute runs onPreExecute, then submits the background task,
     * and that task posts onPostExecute back.
     */
    private static class MyTaskDatabaseInitRun {

        int _lastSelectFolderId;
        /**
         * Starts true and becomes false only in onPostExecute.
         */
        public boolean isLoading = true;

        Context _context;
        ExecutorService _executorService;

        public MyTaskDatabaseInitRun(Context context) {
            _context = context;
            // A single-thread executor runs submitted tasks one at a time, in order.
            _executorService = Executors.newSingleThreadExecutor();
        }

        void execute() {
            onPreExecute();
            _executorService.submit(new TaskDatabaseInitRun());
        }

        void onPreExecute() {
            //　処理前（いわゆる　onPreExecute）
        }

        private class TaskDatabaseInitRun implements Runnable {

            @Override
            public void run() {
                // Constructing AppDatabaseInit is all the background work the task does.
                AppDatabaseInit appDatabaseInit = new AppDatabaseInit(_context);
                //　非同期処理（いわゆる　doInBackground）

                Handler handler = new Handler(Looper.getMainLooper());
                // Posting to the main looper makes onPostExecute, which starts an activity, run on
                // the main thread.
                handler.post(() -> {
                    onPostExecute();
                });

            }
        }

        void onPostExecute() {
            isLoading = false;

            //ホーム画面へ戻る。
            Intent intent = new Intent(_context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            _context.startActivity(intent);
        }

    }


}
