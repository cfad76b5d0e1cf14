// Stands in for androidx.room.rxjava3.RxRoom (androidx.room:room-rxjava3, served in no version): the three
// factories the generated DAOs call, each running its block on the database through DBUtil.performBlocking
// when subscribed; a Flowable runs it again each time the InvalidationTracker reports a named table changed.
package androidx.room.rxjava3;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RxRoom {
    private RxRoom() {}

    public static Completable createCompletable(RoomDatabase db, boolean isReadOnly, boolean inTransaction,
                                                Function1<? super SQLiteConnection, Unit> block) {
        return Completable.fromAction(() -> DBUtil.performBlocking(db, isReadOnly, inTransaction, block));
    }

    public static <T> Single<T> createSingle(RoomDatabase db, boolean isReadOnly, boolean inTransaction,
                                             Function1<? super SQLiteConnection, ? extends T> block) {
        return Single.create(emitter -> {
            T result = DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
            if (result != null) {
                emitter.onSuccess(result);
            } else {
                // An empty result fails the Single with NoSuchElementException in this stub,
                // whereas Room's RxRoom signals EmptyResultSetException.
                emitter.onError(new NoSuchElementException("Query returned empty result set"));
            }
        });
    }

    public static <T> Flowable<T> createFlowable(RoomDatabase db, boolean inTransaction, String[] tableNames,
                                                 Function1<? super SQLiteConnection, ? extends T> block) {
        Scheduler scheduler = Schedulers.from(db.getQueryExecutor());
        Maybe<T> query = Maybe.fromCallable(() -> DBUtil.performBlocking(db, true, inTransaction, block));
        return Flowable.<Object>create(emitter -> {
                    InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            emitter.onNext(Unit.INSTANCE);
                        }
                    };
                    db.getInvalidationTracker().addObserver(observer);
                    emitter.setDisposable(Disposable.fromAction(
                            () -> db.getInvalidationTracker().removeObserver(observer)));
                    emitter.onNext(Unit.INSTANCE);
                }, BackpressureStrategy.LATEST)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(changed -> query);
    }
}
