package com.evdarex.datacenter.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * Holds one open Room database at a time. Opening and closing run on the helper's own single
 * thread, so an open never overlaps a close.
 */
public abstract class BaseDatabaseHelper<T extends RoomDatabase> {
    private final Class<T> mClass;
    private final Migration[] mMigrations;
    private final Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private volatile T mDatabase;

    protected BaseDatabaseHelper(Class<T> clazz, Migration... migrations) {
        mClass = clazz;
        mMigrations = migrations;
    }

    public Scheduler getScheduler() {
        return mScheduler;
    }

    /**
     * Opens the database file of the given name (one per user), closing the one open before. The
     * file is created or migrated here, so a failure reaches the subscriber.
     */
    public Single<Boolean> openAsync(String name) {
        return Single.fromCallable(() -> {
            close();
            T database = Room.databaseBuilder(Utils.getApp(), mClass, name)
                    .addMigrations(mMigrations)
                    .build();
            database.getOpenHelper().getWritableDatabase();
            mDatabase = database;
            return true;
        }).subscribeOn(mScheduler);
    }

    public Single<Boolean> closeAsync() {
        return Single.fromCallable(() -> {
            close();
            return true;
        }).subscribeOn(mScheduler);
    }

    /**
     * Runs one call on the open database. It fails with a DatabaseException when no database is
     * open or the call throws.
     */
    public <R> R doDB(Function<T, R> function) throws DatabaseException {
        T database = mDatabase;
        if (database == null) {
            throw new DatabaseException("Database is not open.");
        }
        try {
            return function.apply(database);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    private void close() {
        T database = mDatabase;
        mDatabase = null;
        if (database != null) {
            database.close();
        }
    }
}
