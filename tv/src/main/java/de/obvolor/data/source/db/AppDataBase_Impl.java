/*
 * Implements the app's Room database on SQLite as schema version 14, with seven tables: Element,
 * Page, NewsCenterOption and PlaybackInfo, plus three cross-reference tables that link rows by
 * foreign key. createOpenHelper hands a RoomOpenHelper delegate to the configured helper factory,
 * and Room calls the delegate's hooks to create, drop, open, migrate or validate the file. onOpen
 * stores the connection in mDatabase and turns on foreign keys, and every hook that has callbacks
 * forwards to mCallbacks. clearAllTables empties every table in one transaction, and dataDao hands
 * out one cached DataDao_Impl per database instance.
 */
package de.obvolor.data.source.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
  // Declared volatile because dataDao reads it outside any lock, so a thread that sees a non-null
  // value also sees the instance fully built.
  private volatile DataDao _dataDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate is built for schema version 14; raising the entities' version without matching
    // these hooks makes the open-time checks fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Keyed by uid alone, so a second row with the same uid hits the primary key. Only uid,
        // type, showHeadline and showIntro are NOT NULL, so inserting null into any of those four
        // is rejected while every other column may stay null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Element` (`uid` TEXT NOT NULL, `type` TEXT NOT NULL, `title` TEXT, `headline` TEXT, `intro` TEXT, `textPlayerhead` TEXT, `textPlayerintro` TEXT, `textCopy` TEXT, `textFooter` TEXT, `isRequiredLogin` INTEGER, `category` TEXT, `maxElements` INTEGER, `imageRectangle` TEXT, `imageSquare` TEXT, `author` TEXT, `feedUrl` TEXT, `sorting` TEXT, `numberOfEpisodes` INTEGER, `urlStream` TEXT, `adUrl` TEXT, `adType` TEXT, `duration` INTEGER, `low` TEXT, `medium` TEXT, `high` TEXT, `pubDate` INTEGER, `episodeNumber` INTEGER, `imageFormat` TEXT, `displayCover` INTEGER, `readMetadata` INTEGER, `showHeadline` INTEGER NOT NULL, `showIntro` INTEGER NOT NULL, `articleButtonText` TEXT, `articleButton` TEXT, `colorTint` TEXT, `linkType` TEXT, `url` TEXT, `city` TEXT, `eventPlace` TEXT, `houseNumber` TEXT, `street` TEXT, `zip` TEXT, `started` INTEGER, `ended` INTEGER, PRIMARY KEY(`uid`))");
        // Page rows are keyed by the integer id; title, type and position must be present.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Page` (`title` TEXT NOT NULL, `icon` TEXT, `type` TEXT NOT NULL, `position` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // One row per topic string, each with a non-null isSubscribed flag stored as INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NewsCenterOption` (`topic` TEXT NOT NULL, `isSubscribed` INTEGER NOT NULL, PRIMARY KEY(`topic`))");
        // Stores one progress value per uid. With no foreign key to Element, a row here stays when
        // the Element with the same uid is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlaybackInfo` (`uid` TEXT NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // Links two Element rows. The composite key (sliderUId, elementUid) lets each pair appear
        // once, and position stores its order. Deleting either Element row deletes the link
        // through CASCADE, but only on connections where foreign keys are switched on, which
        // onOpen does.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SliderElementCrossRef` (`elementUid` TEXT NOT NULL, `sliderUId` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`sliderUId`, `elementUid`), FOREIGN KEY(`sliderUId`) REFERENCES `Element`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`elementUid`) REFERENCES `Element`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The primary key leads with sliderUId, so it cannot serve lookups or cascade deletes that
        // match elementUid alone; this index covers that column.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_SliderElementCrossRef_elementUid` ON `SliderElementCrossRef` (`elementUid`)");
        // Same shape as the slider table: links a podcastUid Element to an episodeUid Element,
        // ordered by position, and is removed in cascade when either end is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PodcastEpisodeCrossRef` (`episodeUid` TEXT NOT NULL, `podcastUid` TEXT NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`podcastUid`, `episodeUid`), FOREIGN KEY(`podcastUid`) REFERENCES `Element`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`episodeUid`) REFERENCES `Element`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes episodeUid for the same reason: the composite key begins with podcastUid.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_PodcastEpisodeCrossRef_episodeUid` ON `PodcastEpisodeCrossRef` (`episodeUid`)");
        // Joins a Page id to an Element uid. Deleting the Page or the Element removes the link,
        // and each page/element pair may appear only once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PageElementCrossRef` (`elementUid` TEXT NOT NULL, `pageId` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`pageId`, `elementUid`), FOREIGN KEY(`pageId`) REFERENCES `Page`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`elementUid`) REFERENCES `Element`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets lookups and cascade deletes by elementUid avoid a full scan, since the key starts
        // with pageId.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_PageElementCrossRef_elementUid` ON `PageElementCrossRef` (`elementUid`)");
        // Room keeps its schema bookkeeping in this table, separate from the seven entity tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row. The stored hash must equal
        // the first hash passed to RoomOpenHelper below, or later opens treat the file as a
        // different schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f3598aa3d045bd182aae653307c4416')");
      }

      // Runs for destructive migration. It drops the seven entity tables but not
      // room_master_table, whose single row the next createAllTables replaces.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Element`");
        db.execSQL("DROP TABLE IF EXISTS `Page`");
        db.execSQL("DROP TABLE IF EXISTS `NewsCenterOption`");
        db.execSQL("DROP TABLE IF EXISTS `PlaybackInfo`");
        db.execSQL("DROP TABLE IF EXISTS `SliderElementCrossRef`");
        db.execSQL("DROP TABLE IF EXISTS `PodcastEpisodeCrossRef`");
        db.execSQL("DROP TABLE IF EXISTS `PageElementCrossRef`");
        // Copies mCallbacks into a local first, so the null check and the loop use the same list
        // reference.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Tells each registered callback that existing data was discarded rather than
            // migrated.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Room invokes this after it creates a new database file; it only forwards to the registered
      // callbacks.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Saves the open connection so the rest of RoomDatabase can use it; this must come before
        // the tracker setup that follows.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection before user callbacks run, so queries a
        // callback starts can already be observed.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks run last, so they see foreign keys enabled and tracking in place.
            _callback.onOpen(db);
          }
        }
      }

      // Removes Room's full-text-search sync triggers before a migration runs; none of the tables
      // created here is a full-text table.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Left empty because nothing removed before migration has to be restored afterward.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Validates each table in creation order. It builds the expected TableInfo, reads the real
      // one with TableInfo.read, and returns a failure naming the first table that differs; tables
      // after that one are not checked.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The capacity of 44 equals the number of Element columns listed in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsElement = new HashMap<String, TableInfo.Column>(44);
        // Column arguments are name, type affinity, notNull, primary key position (1 means first
        // key column, 0 means not part of the key), default value and origin; uid is the only key
        // column here.
        _columnsElement.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("headline", new TableInfo.Column("headline", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("intro", new TableInfo.Column("intro", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("textPlayerhead", new TableInfo.Column("textPlayerhead", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("textPlayerintro", new TableInfo.Column("textPlayerintro", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("textCopy", new TableInfo.Column("textCopy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("textFooter", new TableInfo.Column("textFooter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("isRequiredLogin", new TableInfo.Column("isRequiredLogin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("maxElements", new TableInfo.Column("maxElements", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("imageRectangle", new TableInfo.Column("imageRectangle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("imageSquare", new TableInfo.Column("imageSquare", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("feedUrl", new TableInfo.Column("feedUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("sorting", new TableInfo.Column("sorting", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("numberOfEpisodes", new TableInfo.Column("numberOfEpisodes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("urlStream", new TableInfo.Column("urlStream", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("adUrl", new TableInfo.Column("adUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("adType", new TableInfo.Column("adType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("low", new TableInfo.Column("low", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("medium", new TableInfo.Column("medium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("high", new TableInfo.Column("high", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("pubDate", new TableInfo.Column("pubDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("episodeNumber", new TableInfo.Column("episodeNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("imageFormat", new TableInfo.Column("imageFormat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("displayCover", new TableInfo.Column("displayCover", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("readMetadata", new TableInfo.Column("readMetadata", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is true here and for showIntro, matching the NOT NULL clauses in
        // createAllTables; changing nullability in only one of the two places fails validation.
        _columnsElement.put("showHeadline", new TableInfo.Column("showHeadline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("showIntro", new TableInfo.Column("showIntro", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("articleButtonText", new TableInfo.Column("articleButtonText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("articleButton", new TableInfo.Column("articleButton", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("colorTint", new TableInfo.Column("colorTint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("linkType", new TableInfo.Column("linkType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("eventPlace", new TableInfo.Column("eventPlace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("houseNumber", new TableInfo.Column("houseNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("street", new TableInfo.Column("street", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("zip", new TableInfo.Column("zip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("started", new TableInfo.Column("started", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsElement.put("ended", new TableInfo.Column("ended", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign key and index sets mean Element must have neither, and an extra index
        // found in the file counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysElement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesElement = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoElement = new TableInfo("Element", _columnsElement, _foreignKeysElement, _indicesElement);
        final TableInfo _existingElement = TableInfo.read(db, "Element");
        // equals compares columns, foreign keys and indices together, so a difference in any one
        // of them fails this table.
        if (!_infoElement.equals(_existingElement)) {
          // The message names the table and prints both descriptions, so a failure shows exactly
          // which column, key or index differs.
          return new RoomOpenHelper.ValidationResult(false, "Element(de.obvolor.data.source.db.dto.Element).\n"
                  + " Expected:\n" + _infoElement + "\n"
                  + " Found:\n" + _existingElement);
        }
        final HashMap<String, TableInfo.Column> _columnsPage = new HashMap<String, TableInfo.Column>(5);
        _columnsPage.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPage.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The key position is 1 even though id is declared last, because primary key order is
        // independent of column order and columns are matched by name.
        _columnsPage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPage = new TableInfo("Page", _columnsPage, _foreignKeysPage, _indicesPage);
        final TableInfo _existingPage = TableInfo.read(db, "Page");
        if (!_infoPage.equals(_existingPage)) {
          return new RoomOpenHelper.ValidationResult(false, "Page(de.obvolor.data.source.db.dto.Page).\n"
                  + " Expected:\n" + _infoPage + "\n"
                  + " Found:\n" + _existingPage);
        }
        final HashMap<String, TableInfo.Column> _columnsNewsCenterOption = new HashMap<String, TableInfo.Column>(2);
        // topic is the sole key column, so each topic appears at most once.
        _columnsNewsCenterOption.put("topic", new TableInfo.Column("topic", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsCenterOption.put("isSubscribed", new TableInfo.Column("isSubscribed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsCenterOption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsCenterOption = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsCenterOption = new TableInfo("NewsCenterOption", _columnsNewsCenterOption, _foreignKeysNewsCenterOption, _indicesNewsCenterOption);
        final TableInfo _existingNewsCenterOption = TableInfo.read(db, "NewsCenterOption");
        if (!_infoNewsCenterOption.equals(_existingNewsCenterOption)) {
          return new RoomOpenHelper.ValidationResult(false, "NewsCenterOption(de.obvolor.data.source.db.dto.NewsCenterOption).\n"
                  + " Expected:\n" + _infoNewsCenterOption + "\n"
                  + " Found:\n" + _existingNewsCenterOption);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaybackInfo = new HashMap<String, TableInfo.Column>(2);
        // Like Element, PlaybackInfo is keyed by a single uid column.
        _columnsPlaybackInfo.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaybackInfo.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaybackInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaybackInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaybackInfo = new TableInfo("PlaybackInfo", _columnsPlaybackInfo, _foreignKeysPlaybackInfo, _indicesPlaybackInfo);
        final TableInfo _existingPlaybackInfo = TableInfo.read(db, "PlaybackInfo");
        if (!_infoPlaybackInfo.equals(_existingPlaybackInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "PlaybackInfo(de.obvolor.data.source.db.dto.PlaybackInfo).\n"
                  + " Expected:\n" + _infoPlaybackInfo + "\n"
                  + " Found:\n" + _existingPlaybackInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsSliderElementCrossRef = new HashMap<String, TableInfo.Column>(3);
        // elementUid is key position 2 and sliderUId position 1 below, matching PRIMARY
        // KEY(`sliderUId`, `elementUid`) even though elementUid is declared first.
        _columnsSliderElementCrossRef.put("elementUid", new TableInfo.Column("elementUid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSliderElementCrossRef.put("sliderUId", new TableInfo.Column("sliderUId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSliderElementCrossRef.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSliderElementCrossRef = new HashSet<TableInfo.ForeignKey>(2);
        // Arguments are the referenced table, ON DELETE CASCADE, ON UPDATE NO ACTION, the local
        // columns and the referenced columns; both keys of this table point at Element.uid.
        _foreignKeysSliderElementCrossRef.add(new TableInfo.ForeignKey("Element", "CASCADE", "NO ACTION",Arrays.asList("sliderUId"), Arrays.asList("uid")));
        _foreignKeysSliderElementCrossRef.add(new TableInfo.ForeignKey("Element", "CASCADE", "NO ACTION",Arrays.asList("elementUid"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesSliderElementCrossRef = new HashSet<TableInfo.Index>(1);
        // A non-unique ascending index on elementUid, matching the CREATE INDEX in createAllTables
        // by name and column.
        _indicesSliderElementCrossRef.add(new TableInfo.Index("index_SliderElementCrossRef_elementUid", false, Arrays.asList("elementUid"), Arrays.asList("ASC")));
        final TableInfo _infoSliderElementCrossRef = new TableInfo("SliderElementCrossRef", _columnsSliderElementCrossRef, _foreignKeysSliderElementCrossRef, _indicesSliderElementCrossRef);
        final TableInfo _existingSliderElementCrossRef = TableInfo.read(db, "SliderElementCrossRef");
        if (!_infoSliderElementCrossRef.equals(_existingSliderElementCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "SliderElementCrossRef(de.obvolor.data.source.db.dto.SliderElementCrossRef).\n"
                  + " Expected:\n" + _infoSliderElementCrossRef + "\n"
                  + " Found:\n" + _existingSliderElementCrossRef);
        }
        final HashMap<String, TableInfo.Column> _columnsPodcastEpisodeCrossRef = new HashMap<String, TableInfo.Column>(3);
        // podcastUid holds key position 1 and episodeUid position 2, matching the declared
        // composite key.
        _columnsPodcastEpisodeCrossRef.put("episodeUid", new TableInfo.Column("episodeUid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodeCrossRef.put("podcastUid", new TableInfo.Column("podcastUid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPodcastEpisodeCrossRef.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPodcastEpisodeCrossRef = new HashSet<TableInfo.ForeignKey>(2);
        // Both foreign keys point at Element.uid and both cascade on delete.
        _foreignKeysPodcastEpisodeCrossRef.add(new TableInfo.ForeignKey("Element", "CASCADE", "NO ACTION",Arrays.asList("podcastUid"), Arrays.asList("uid")));
        _foreignKeysPodcastEpisodeCrossRef.add(new TableInfo.ForeignKey("Element", "CASCADE", "NO ACTION",Arrays.asList("episodeUid"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesPodcastEpisodeCrossRef = new HashSet<TableInfo.Index>(1);
        _indicesPodcastEpisodeCrossRef.add(new TableInfo.Index("index_PodcastEpisodeCrossRef_episodeUid", false, Arrays.asList("episodeUid"), Arrays.asList("ASC")));
        final TableInfo _infoPodcastEpisodeCrossRef = new TableInfo("PodcastEpisodeCrossRef", _columnsPodcastEpisodeCrossRef, _foreignKeysPodcastEpisodeCrossRef, _indicesPodcastEpisodeCrossRef);
        final TableInfo _existingPodcastEpisodeCrossRef = TableInfo.read(db, "PodcastEpisodeCrossRef");
        if (!_infoPodcastEpisodeCrossRef.equals(_existingPodcastEpisodeCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "PodcastEpisodeCrossRef(de.obvolor.data.source.db.dto.PodcastEpisodeCrossRef).\n"
                  + " Expected:\n" + _infoPodcastEpisodeCrossRef + "\n"
                  + " Found:\n" + _existingPodcastEpisodeCrossRef);
        }
        final HashMap<String, TableInfo.Column> _columnsPageElementCrossRef = new HashMap<String, TableInfo.Column>(3);
        _columnsPageElementCrossRef.put("elementUid", new TableInfo.Column("elementUid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        // pageId is the first key column and elementUid the second, as in the table definition.
        _columnsPageElementCrossRef.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPageElementCrossRef.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPageElementCrossRef = new HashSet<TableInfo.ForeignKey>(2);
        // Unlike the other link tables, this key points at Page.id rather than Element.
        _foreignKeysPageElementCrossRef.add(new TableInfo.ForeignKey("Page", "CASCADE", "NO ACTION",Arrays.asList("pageId"), Arrays.asList("id")));
        _foreignKeysPageElementCrossRef.add(new TableInfo.ForeignKey("Element", "CASCADE", "NO ACTION",Arrays.asList("elementUid"), Arrays.asList("uid")));
        final HashSet<TableInfo.Index> _indicesPageElementCrossRef = new HashSet<TableInfo.Index>(1);
        _indicesPageElementCrossRef.add(new TableInfo.Index("index_PageElementCrossRef_elementUid", false, Arrays.asList("elementUid"), Arrays.asList("ASC")));
        final TableInfo _infoPageElementCrossRef = new TableInfo("PageElementCrossRef", _columnsPageElementCrossRef, _foreignKeysPageElementCrossRef, _indicesPageElementCrossRef);
        final TableInfo _existingPageElementCrossRef = TableInfo.read(db, "PageElementCrossRef");
        if (!_infoPageElementCrossRef.equals(_existingPageElementCrossRef)) {
          return new RoomOpenHelper.ValidationResult(false, "PageElementCrossRef(de.obvolor.data.source.db.dto.PageElementCrossRef).\n"
                  + " Expected:\n" + _infoPageElementCrossRef + "\n"
                  + " Found:\n" + _existingPageElementCrossRef);
        }
        // Success is reached only when all seven tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7f3598aa3d045bd182aae653307c4416", "28175feb45cb2a005bdc8dc5a4b11401");
    // config.name is passed on unchanged, so whatever the builder chose, file name or none,
    // applies to the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the database configuration, so the concrete SQLite helper is decided
    // there and not in this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified when any of these seven tables changes; a table missing from this
    // list would never trigger updates.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Element","Page","NewsCenterOption","PlaybackInfo","SliderElementCrossRef","PodcastEpisodeCrossRef","PageElementCrossRef");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The deletes run in an order that can briefly leave references dangling. Deferring checks
      // to commit means only the final state, where every table is empty, is checked.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `Element`");
      _db.execSQL("DELETE FROM `Page`");
      _db.execSQL("DELETE FROM `NewsCenterOption`");
      _db.execSQL("DELETE FROM `PlaybackInfo`");
      _db.execSQL("DELETE FROM `SliderElementCrossRef`");
      _db.execSQL("DELETE FROM `PodcastEpisodeCrossRef`");
      _db.execSQL("DELETE FROM `PageElementCrossRef`");
      // If any DELETE throws before this point, the transaction is not marked successful and
      // endTransaction rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Kept in finally, so the transaction is always closed even when a delete fails.
      super.endTransaction();
      // A full WAL checkpoint writes logged changes back into the main file; closing the returned
      // cursor releases it at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If a caller already held an outer transaction,
      // endTransaction closed only the inner level, so the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Records the converter classes DataDao_Impl needs, so Room can check that each one was
    // supplied when the database was built.
    _typeConvertersMap.put(DataDao.class, DataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, since this database declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migration steps come from here; the list is always empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public DataDao dataDao() {
    // Fast path without locking once the DAO exists, which the volatile field makes safe to read.
    if (_dataDao != null) {
      return _dataDao;
    } else {
      synchronized(this) {
        // Checks again under the lock, so two threads that both saw null still create only one
        // DataDao_Impl.
        if(_dataDao == null) {
          _dataDao = new DataDao_Impl(this);
        }
        return _dataDao;
      }
    }
  }
}
