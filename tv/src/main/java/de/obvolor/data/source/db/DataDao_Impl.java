/*
 * Carries out each DataDao method with hand-written SQL on the database passed to the constructor.
 * Writes go through insertion adapters, upsertion adapters and shared statements that are built
 * once in the constructor. Each write runs in its own transaction, so a write that throws is
 * rolled back. Reads take a pooled RoomSQLiteQuery, bind its arguments, turn cursor rows into
 * Element or Page objects, and close the cursor and release the query in finally. Element values
 * are bound and read column by column through small null-aware helpers, with ExternalContent and
 * Item.EventDate spread over columns of their own.
 */
package de.obvolor.data.source.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import de.obvolor.data.source.cue.dto.ExternalContent;
import de.obvolor.data.source.cue.dto.Item;
import de.obvolor.data.source.db.dto.Element;
import de.obvolor.data.source.db.dto.Page;
import de.obvolor.data.source.db.dto.PageElementCrossRef;
import de.obvolor.data.source.db.dto.PodcastEpisodeCrossRef;
import de.obvolor.data.source.db.dto.SliderElementCrossRef;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Written by hand in the form Room 2.6.1 generates for DataDao (no annotation processor runs on
 * this module). Dates are stored as epoch milliseconds, booleans as 0/1.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DataDao_Impl implements DataDao {
  private final RoomDatabase __db;

  // There is one insertion adapter per link table. Each compiles its INSERT OR REPLACE on first
  // use and binds one entity into it per insert.
  private final EntityInsertionAdapter<PageElementCrossRef> __insertionAdapterOfPageElementCrossRef;

  private final EntityInsertionAdapter<SliderElementCrossRef> __insertionAdapterOfSliderElementCrossRef;

  private final EntityInsertionAdapter<PodcastEpisodeCrossRef> __insertionAdapterOfPodcastEpisodeCrossRef;

  // These DELETE statements never change their SQL, so each is compiled once and reused through
  // acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteContentPages;

  private final SharedSQLiteStatement __preparedStmtOfDeletePageElements;

  // Each upsert adapter pairs a plain INSERT with an UPDATE by key. Room's upsert tries the insert
  // first and runs the update only when the insert fails on a uniqueness conflict.
  private final EntityUpsertionAdapter<Element> __upsertionAdapterOfElement;

  private final EntityUpsertionAdapter<Page> __upsertionAdapterOfPage;

  // Only builds the adapters and statements; no SQL runs until a method is called.
  public DataDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageElementCrossRef = new EntityInsertionAdapter<PageElementCrossRef>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The bind method below must fill the columns in this order: elementUid, pageId, position.
        return "INSERT OR REPLACE INTO `PageElementCrossRef` (`elementUid`,`pageId`,`position`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PageElementCrossRef entity) {
        // Android's bindString throws on null, so a link needs both of its ids set.
        statement.bindString(1, entity.getElementUid());
        statement.bindLong(2, entity.getPageId());
        statement.bindLong(3, entity.getPosition());
      }
    };
    this.__insertionAdapterOfSliderElementCrossRef = new EntityInsertionAdapter<SliderElementCrossRef>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // These links are keyed by the slider's uid string. The column is spelled sliderUId, and
        // every query here repeats that spelling.
        return "INSERT OR REPLACE INTO `SliderElementCrossRef` (`elementUid`,`sliderUId`,`position`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SliderElementCrossRef entity) {
        statement.bindString(1, entity.getElementUid());
        statement.bindString(2, entity.getSliderUId());
        statement.bindLong(3, entity.getPosition());
      }
    };
    this.__insertionAdapterOfPodcastEpisodeCrossRef = new EntityInsertionAdapter<PodcastEpisodeCrossRef>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The episode comes first and the podcast second, and the bind order below has to follow
        // this column list.
        return "INSERT OR REPLACE INTO `PodcastEpisodeCrossRef` (`episodeUid`,`podcastUid`,`position`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PodcastEpisodeCrossRef entity) {
        statement.bindString(1, entity.getEpisodeUid());
        statement.bindString(2, entity.getPodcastUid());
        statement.bindLong(3, entity.getPosition());
      }
    };
    this.__preparedStmtOfDeleteContentPages = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM Page WHERE id >= 0";
        return _query;
      }
    };
    // pageId is the only placeholder, and it is bound anew on each call after acquire.
    this.__preparedStmtOfDeletePageElements = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM PageElementCrossRef WHERE pageId = ?";
        return _query;
      }
    };
    // This is a plain INSERT, not OR REPLACE: a clash on uid has to fail so that the upsert can
    // fall back to the UPDATE below rather than delete the existing row.
    this.__upsertionAdapterOfElement = new EntityUpsertionAdapter<Element>(new EntityInsertionAdapter<Element>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // There are 44 placeholders, filled by position in __bindElement. A new column therefore
        // has to be added to this list, the UPDATE, the binder and the cursor reader together.
        return "INSERT INTO `Element` (`uid`,`type`,`title`,`headline`,`intro`,`textPlayerhead`,`textPlayerintro`,`textCopy`,`textFooter`,`isRequiredLogin`,`category`,`maxElements`,`imageRectangle`,`imageSquare`,`author`,`feedUrl`,`sorting`,`numberOfEpisodes`,`urlStream`,`adUrl`,`adType`,`duration`,`low`,`medium`,`high`,`pubDate`,`episodeNumber`,`imageFormat`,`displayCover`,`readMetadata`,`showHeadline`,`showIntro`,`articleButtonText`,`articleButton`,`colorTint`,`linkType`,`url`,`city`,`eventPlace`,`houseNumber`,`street`,`zip`,`started`,`ended`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Element entity) {
        __bindElement(statement, entity);
      }
    }, new EntityDeletionOrUpdateAdapter<Element>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The SET list keeps the INSERT order, so __bindElement fills placeholders 1 to 44, and
        // the uid is set to itself.
        return "UPDATE `Element` SET `uid` = ?,`type` = ?,`title` = ?,`headline` = ?,`intro` = ?,`textPlayerhead` = ?,`textPlayerintro` = ?,`textCopy` = ?,`textFooter` = ?,`isRequiredLogin` = ?,`category` = ?,`maxElements` = ?,`imageRectangle` = ?,`imageSquare` = ?,`author` = ?,`feedUrl` = ?,`sorting` = ?,`numberOfEpisodes` = ?,`urlStream` = ?,`adUrl` = ?,`adType` = ?,`duration` = ?,`low` = ?,`medium` = ?,`high` = ?,`pubDate` = ?,`episodeNumber` = ?,`imageFormat` = ?,`displayCover` = ?,`readMetadata` = ?,`showHeadline` = ?,`showIntro` = ?,`articleButtonText` = ?,`articleButton` = ?,`colorTint` = ?,`linkType` = ?,`url` = ?,`city` = ?,`eventPlace` = ?,`houseNumber` = ?,`street` = ?,`zip` = ?,`started` = ?,`ended` = ? WHERE `uid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Element entity) {
        __bindElement(statement, entity);
        // The 45th placeholder is the WHERE key. For example, uid "a1" is bound as "a1" at 1 and
        // again at 45.
        statement.bindString(45, entity.getUid());
      }
    });
    this.__upsertionAdapterOfPage = new EntityUpsertionAdapter<Page>(new EntityInsertionAdapter<Page>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // This is a plain INSERT for the same reason as for Element: a clash on id must reach the
        // upsert so that it can update.
        return "INSERT INTO `Page` (`title`,`icon`,`type`,`position`,`id`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Page entity) {
        __bindPage(statement, entity);
      }
    }, new EntityDeletionOrUpdateAdapter<Page>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // __bindPage fills the five SET values, and the id is bound again at 6 for the WHERE
        // clause.
        return "UPDATE `Page` SET `title` = ?,`icon` = ?,`type` = ?,`position` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Page entity) {
        __bindPage(statement, entity);
        statement.bindLong(6, entity.getId());
      }
    });
  }

  // Every write here uses the same frame: begin, run, mark successful, and end in finally. If the
  // write throws, setTransactionSuccessful is skipped and endTransaction rolls the change back.
  @Override
  public void upsertElement(final Element element) {
    // Room throws here if this blocking call comes from inside a suspending Room transaction
    // instead of from its transaction thread. The same check opens every method in this class.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Tries the INSERT and, on a uniqueness conflict, runs the UPDATE instead. Other constraint
      // failures are rethrown.
      __upsertionAdapterOfElement.upsert(element);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertPage(final Page page) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __upsertionAdapterOfPage.upsert(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPageElement(final PageElementCrossRef ref) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPageElementCrossRef.insert(ref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSliderElement(final SliderElementCrossRef ref) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSliderElementCrossRef.insert(ref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPodcastEpisode(final PodcastEpisodeCrossRef ref) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPodcastEpisodeCrossRef.insert(ref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContentPages() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the single compiled DELETE when no other call holds it, and a fresh
    // statement otherwise. The outer finally gives it back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContentPages.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteContentPages.release(_stmt);
    }
  }

  @Override
  public void deletePageElements(final long pageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageElements.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens. Index 1 is rebound on every call, so a value
    // left over from an earlier call never applies.
    _stmt.bindLong(_argIndex, pageId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeletePageElements.release(_stmt);
    }
  }

  @Override
  public void deleteUnlinkedElements(final List<String> keep) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Element WHERE uid NOT IN (");
    final int _inputSize = keep.size();
    // There is one placeholder per kept uid, so three uids give "NOT IN (?,?,?)". An empty list
    // gives "NOT IN ()", which SQLite accepts as true for every row, so then only the link tests
    // decide.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // An element survives if it is kept, linked directly to a page, or inside a slider that is
    // itself linked to a page. Episodes linked only through PodcastEpisodeCrossRef are deleted
    // unless their uid is in keep, and so are members of a slider that is on no page.
    _stringBuilder.append(") AND uid NOT IN (SELECT elementUid FROM PageElementCrossRef) AND uid NOT IN (SELECT elementUid FROM SliderElementCrossRef WHERE sliderUId IN (SELECT elementUid FROM PageElementCrossRef))");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled on every call, because its SQL text changes with the size of keep.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Arguments are numbered from 1 in the order of keep, to match the placeholders appended
    // above.
    for (String _item : keep) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean isElementExisting(final String uid) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM Element WHERE uid = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // moveToFirst fails only on an empty cursor, and that case reads as false. Any non-zero
      // value counts as present.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Element getElement(final String uid) {
    final String _sql = "SELECT * FROM Element WHERE uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, uid);
    final List<Element> _result = __queryElements(_statement);
    // Returns the first matching row, or null when there is none.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<Element> getElements(final List<String> uids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Element WHERE uid IN (");
    final int _inputSize = uids.size();
    // There is one placeholder per uid, so two uids give "IN (?,?)". An empty list gives "IN ()"
    // and so an empty result.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // The argument count lets Room reuse a pooled query that has room for that many arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : uids) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    return __queryElements(_statement);
  }

  @Override
  public List<Element> getPageElements(final long pageId) {
    final String _sql = "SELECT Element.* FROM Element INNER JOIN PageElementCrossRef ON uid = elementUid WHERE pageId = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, pageId);
    return __queryElements(_statement);
  }

  @Override
  public List<Element> getSliderElements(final String sliderUid) {
    final String _sql = "SELECT Element.* FROM Element INNER JOIN SliderElementCrossRef ON uid = elementUid WHERE sliderUId = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, sliderUid);
    return __queryElements(_statement);
  }

  @Override
  public List<Element> getEpisodes(final String podcastUid) {
    final String _sql = "SELECT Element.* FROM Element INNER JOIN PodcastEpisodeCrossRef ON uid = episodeUid WHERE podcastUid = ? ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, podcastUid);
    return __queryElements(_statement);
  }

  @Override
  public Element getPodcastByEpisode(final String episodeUid) {
    // The Element row joined here is the podcast, found by matching its uid against podcastUid.
    final String _sql = "SELECT Element.* FROM Element INNER JOIN PodcastEpisodeCrossRef ON uid = podcastUid WHERE episodeUid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, episodeUid);
    final List<Element> _result = __queryElements(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public Page getPage(final long id) {
    final String _sql = "SELECT * FROM Page WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final List<Page> _result = __queryPages(_statement);
    // An id that is not stored gives null.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<Page> getContentPages() {
    final String _sql = "SELECT * FROM Page WHERE id >= 0 ORDER BY position";
    // The query has no arguments, so it is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryPages(_statement);
  }

  // Room asks for the type converters this DAO needs. There are none, because dates and booleans
  // are converted by the helpers below.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Shared reader for every Element query. It takes a query that is already bound and also
  // releases it.
  private List<Element> __queryElements(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front, and each row is then converted with columns looked up by
      // name.
      final List<Element> _result = new ArrayList<Element>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_deObvolorDataSourceDbDtoElement(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<Page> __queryPages(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up once, before the loop. A query that lacks any of the five columns
      // throws here.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<Page> _result = new ArrayList<Page>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // title and type are read without a null check, because Page needs them, while a NULL icon
        // maps to null. position is read as an int and id as a long.
        _result.add(new Page(
            _cursor.getString(_cursorIndexOfTitle),
            _cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon),
            _cursor.getString(_cursorIndexOfType),
            _cursor.getInt(_cursorIndexOfPosition),
            _cursor.getLong(_cursorIndexOfId)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Binds in the Page column order shared by the INSERT and the UPDATE. title and type go straight
  // to bindString, which rejects null.
  private static void __bindPage(final SupportSQLiteStatement statement, final Page entity) {
    statement.bindString(1, entity.getTitle());
    __bindString(statement, 2, entity.getIcon());
    statement.bindString(3, entity.getType());
    statement.bindLong(4, entity.getPosition());
    statement.bindLong(5, entity.getId());
  }

  /** Binds the 44 Element columns in table order (1..44). */
  private static void __bindElement(final SupportSQLiteStatement statement, final Element entity) {
    __bindString(statement, 1, entity.getUid());
    __bindString(statement, 2, entity.getType());
    __bindString(statement, 3, entity.getTitle());
    __bindString(statement, 4, entity.getHeadline());
    __bindString(statement, 5, entity.getIntro());
    __bindString(statement, 6, entity.getTextPlayerhead());
    __bindString(statement, 7, entity.getTextPlayerintro());
    __bindString(statement, 8, entity.getTextCopy());
    __bindString(statement, 9, entity.getTextFooter());
    // A nullable Boolean is stored as NULL, 1 or 0.
    __bindBoolean(statement, 10, entity.isRequiredLogin());
    __bindString(statement, 11, entity.getCategory());
    __bindInteger(statement, 12, entity.getMaxElements());
    __bindString(statement, 13, entity.getImageRectangle());
    __bindString(statement, 14, entity.getImageSquare());
    __bindString(statement, 15, entity.getAuthor());
    __bindString(statement, 16, entity.getFeedUrl());
    __bindString(statement, 17, entity.getSorting());
    __bindInteger(statement, 18, entity.getNumberOfEpisodes());
    __bindString(statement, 19, entity.getUrlStream());
    __bindString(statement, 20, entity.getAdUrl());
    __bindString(statement, 21, entity.getAdType());
    __bindLong(statement, 22, entity.getDuration());
    __bindString(statement, 23, entity.getLow());
    __bindString(statement, 24, entity.getMedium());
    __bindString(statement, 25, entity.getHigh());
    // pubDate is stored as epoch milliseconds, or as NULL.
    __bindDate(statement, 26, entity.getPubDate());
    __bindInteger(statement, 27, entity.getEpisodeNumber());
    __bindString(statement, 28, entity.getImageFormat());
    __bindBoolean(statement, 29, entity.getDisplayCover());
    __bindBoolean(statement, 30, entity.getReadMetadata());
    // showHeadline and showIntro are plain booleans, so they always store 1 or 0 and never NULL.
    statement.bindLong(31, entity.getShowHeadline() ? 1 : 0);
    statement.bindLong(32, entity.getShowIntro() ? 1 : 0);
    __bindString(statement, 33, entity.getArticleButtonText());
    __bindString(statement, 34, entity.getArticleButton());
    // Without an ExternalContent, all three of its columns are bound to NULL.
    final ExternalContent _externalContent = entity.getExternalContent();
    if (_externalContent != null) {
      __bindString(statement, 35, _externalContent.getHeadlineBackgroundColor());
      __bindString(statement, 36, _externalContent.getItemType());
      __bindString(statement, 37, _externalContent.getUrl());
    } else {
      statement.bindNull(35);
      statement.bindNull(36);
      statement.bindNull(37);
    }
    // Item.EventDate fills the last seven columns in the same way, with its two dates stored as
    // epoch milliseconds.
    final Item.EventDate _eventDate = entity.getEventDate();
    if (_eventDate != null) {
      __bindString(statement, 38, _eventDate.getCity());
      __bindString(statement, 39, _eventDate.getEventPlace());
      __bindString(statement, 40, _eventDate.getHouseNumber());
      __bindString(statement, 41, _eventDate.getStreet());
      __bindString(statement, 42, _eventDate.getZip());
      __bindDate(statement, 43, _eventDate.getStarted());
      __bindDate(statement, 44, _eventDate.getEnded());
    } else {
      statement.bindNull(38);
      statement.bindNull(39);
      statement.bindNull(40);
      statement.bindNull(41);
      statement.bindNull(42);
      statement.bindNull(43);
      statement.bindNull(44);
    }
  }

  // Reads the current row, finding each column by name, so the order of columns in the query does
  // not matter.
  private Element __entityCursorConverter_deObvolorDataSourceDbDtoElement(@NonNull final Cursor cursor) {
    final ExternalContent _externalContent;
    // ExternalContent is rebuilt only when at least one of its three columns is non-NULL. One
    // saved with all fields null therefore comes back as null, not as an empty object.
    if (__isNull(cursor, "colorTint") && __isNull(cursor, "linkType") && __isNull(cursor, "url")) {
      _externalContent = null;
    } else {
      _externalContent = new ExternalContent(__getString(cursor, "colorTint"), __getString(cursor, "linkType"), __getString(cursor, "url"));
    }
    final Item.EventDate _eventDate;
    // The same rule applies to Item.EventDate over its seven columns.
    if (__isNull(cursor, "city") && __isNull(cursor, "eventPlace") && __isNull(cursor, "houseNumber") && __isNull(cursor, "street") && __isNull(cursor, "zip") && __isNull(cursor, "started") && __isNull(cursor, "ended")) {
      _eventDate = null;
    } else {
      _eventDate = new Item.EventDate(__getString(cursor, "city"), __getString(cursor, "eventPlace"), __getString(cursor, "houseNumber"), __getString(cursor, "street"), __getString(cursor, "zip"), __getDate(cursor, "started"), __getDate(cursor, "ended"));
    }
    // The arguments are positional, so their order has to match Element's constructor.
    return new Element(
        __getString(cursor, "uid"),
        __getString(cursor, "type"),
        __getString(cursor, "title"),
        __getString(cursor, "headline"),
        __getString(cursor, "intro"),
        __getString(cursor, "textPlayerhead"),
        __getString(cursor, "textPlayerintro"),
        __getString(cursor, "textCopy"),
        __getString(cursor, "textFooter"),
        __getBoolean(cursor, "isRequiredLogin"),
        __getString(cursor, "category"),
        __getInteger(cursor, "maxElements"),
        __getString(cursor, "imageRectangle"),
        __getString(cursor, "imageSquare"),
        __getString(cursor, "author"),
        __getString(cursor, "feedUrl"),
        __getString(cursor, "sorting"),
        __getInteger(cursor, "numberOfEpisodes"),
        __getString(cursor, "urlStream"),
        __getString(cursor, "adUrl"),
        __getString(cursor, "adType"),
        __getLong(cursor, "duration"),
        __getString(cursor, "low"),
        __getString(cursor, "medium"),
        __getString(cursor, "high"),
        __getDate(cursor, "pubDate"),
        __getInteger(cursor, "episodeNumber"),
        __getString(cursor, "imageFormat"),
        __getBoolean(cursor, "displayCover"),
        __getBoolean(cursor, "readMetadata"),
        __getBool(cursor, "showHeadline"),
        __getBool(cursor, "showIntro"),
        __getString(cursor, "articleButtonText"),
        __getString(cursor, "articleButton"),
        _externalContent,
        _eventDate);
  }

  // Binds NULL for a null string, since bindString itself would throw on null.
  private static void __bindString(final SupportSQLiteStatement statement, final int index,
      @Nullable final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  // Base of the nullable binders below: null becomes NULL, and any other value is bound as an
  // INTEGER.
  private static void __bindLong(final SupportSQLiteStatement statement, final int index,
      @Nullable final Long value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, value);
    }
  }

  // Widens the value to long, so 7 is bound as 7L.
  private static void __bindInteger(final SupportSQLiteStatement statement, final int index,
      @Nullable final Integer value) {
    __bindLong(statement, index, value == null ? null : value.longValue());
  }

  private static void __bindBoolean(final SupportSQLiteStatement statement, final int index,
      @Nullable final Boolean value) {
    // true binds 1, false binds 0 and null binds NULL.
    __bindLong(statement, index, value == null ? null : (value ? 1L : 0L));
  }

  private static void __bindDate(final SupportSQLiteStatement statement, final int index,
      @Nullable final Date value) {
    // Stores getTime, the milliseconds since the epoch, so new Date(0) binds 0.
    __bindLong(statement, index, value == null ? null : value.getTime());
  }

  // Looks the column up by name on every call, and throws if the cursor has no such column.
  private static boolean __isNull(final Cursor cursor, final String column) {
    return cursor.isNull(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  @Nullable
  private static String __getString(final Cursor cursor, final String column) {
    return __isNull(cursor, column) ? null : cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  @Nullable
  private static Long __getLong(final Cursor cursor, final String column) {
    return __isNull(cursor, column) ? null : cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  @Nullable
  private static Integer __getInteger(final Cursor cursor, final String column) {
    final Long _tmp = __getLong(cursor, column);
    // intValue keeps only the low 32 bits, so a stored 4294967301 (2^32 + 5) reads back as 5.
    return _tmp == null ? null : _tmp.intValue();
  }

  @Nullable
  private static Boolean __getBoolean(final Cursor cursor, final String column) {
    final Long _tmp = __getLong(cursor, column);
    // Any non-zero value reads as true, so a stored 2 gives true, and NULL stays null.
    return _tmp == null ? null : _tmp != 0;
  }

  private static boolean __getBool(final Cursor cursor, final String column) {
    // Used for the non-null booleans: there is no NULL check, and getInt's result is simply
    // compared with 0.
    return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column)) != 0;
  }

  @Nullable
  private static Date __getDate(final Cursor cursor, final String column) {
    final Long _tmp = __getLong(cursor, column);
    // Turns the stored milliseconds back into a Date, and NULL stays null.
    return _tmp == null ? null : new Date(_tmp);
  }
}
