package de.obvolor.data.source.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The app's Room database, schema version 14. AppDataBase_Impl (committed, generated) describes
 * the tables of the seven entities in db.dto; no annotation processor runs on this class.
 */
abstract class AppDataBase : RoomDatabase() {

    abstract fun dataDao(): DataDao

    companion object {
        /**
         * If the schema version changes and no migration exists, all tables are dropped and
         * recreated. The cached content is then lost and must be loaded again.
         */
        fun create(context: Context): AppDataBase =
            Room.databaseBuilder(context, AppDataBase::class.java, "app_database")
                .fallbackToDestructiveMigration()
                .build()
    }
}
