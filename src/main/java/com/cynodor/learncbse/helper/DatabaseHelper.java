/*
 * Manages the app's local SQLite file through OrmLite: it creates the schema, rebuilds it on
 * upgrade, and answers the lookups and deletes the rest of the app needs. On first creation it
 * builds nine tables. Any version increase drops all nine tables and rebuilds them, so every
 * stored row is lost. The typed DAO getters cache their DAO after the first call. The query and
 * delete helpers create a String-keyed DAO through DaoManager on each call and refer to columns by
 * literal names, which must match the entity column names. Each delete touches one table only, so
 * removing a downloaded chapter fully takes separate calls for its chapter row, pages, image paths
 * and recent entry.
 */
package com.cynodor.learncbse.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.cynodor.learncbse.Dao.NotificationDao;
import com.cynodor.learncbse.Dao.OfflineBooks;
import com.cynodor.learncbse.Dao.OfflineChapters;
import com.cynodor.learncbse.Dao.OfflineGrades;
import com.cynodor.learncbse.Dao.OfflineImgPath;
import com.cynodor.learncbse.Dao.OfflinePages;
import com.cynodor.learncbse.Dao.OfflineRecent;
import com.cynodor.learncbse.Dao.OfflineSubjects;
import com.cynodor.learncbse.Dao.SubjectsDBModel;

import java.sql.SQLException;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {


    // name of the database file for your application
    private static final String DATABASE_NAME = "learncbse.db";

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 17;

    // cached DAO objects, one per table
    private Dao<SubjectsDBModel, Integer> mSubjectsDao = null;
    private Dao<OfflineGrades, Integer> mOfflineGradesDao = null;
    private Dao<OfflineSubjects, Integer> mOfflineSubjectsDao = null;
    private Dao<OfflineBooks, Integer> mOfflineBooksDao = null;
    private Dao<OfflineChapters, Integer> mOfflineChaptersDao = null;
    private Dao<OfflinePages, Integer> mOfflinePagesDao = null;
    private Dao<OfflineImgPath, Integer> mOfflineImgPathDao = null;
    private Dao<NotificationDao, Integer> mNotificationDao = null;
    private Dao<OfflineRecent, Integer> mOfflineRecentDao = null;

    private RuntimeExceptionDao<SubjectsDBModel, ?> mSubjectsDBModelRuntimeDao = null;
    private RuntimeExceptionDao<OfflineGrades, ?> mOfflineGradesRuntimeDao = null;
    private RuntimeExceptionDao<OfflineSubjects, ?> mOfflineSubjectsRuntimeDao = null;
    private RuntimeExceptionDao<OfflineBooks, ?> mOfflineBooksRuntimeDao = null;
    private RuntimeExceptionDao<OfflineChapters, ?> mOfflineChaptersRuntimeDao = null;
    private RuntimeExceptionDao<OfflinePages, ?> mOfflinePagesRuntimeDao = null;
    private RuntimeExceptionDao<OfflineImgPath, ?> mOfflineImgPathRuntimeDao = null;
    private RuntimeExceptionDao<NotificationDao, ?> mNotificationRuntimeDao = null;
    private RuntimeExceptionDao<OfflineRecent, ?> mOfflineRecentRuntimeDao = null;

    public DatabaseHelper(Context context) {
        // The null cursor factory selects the default one. Android compares the version given here
        // with the stored one to decide whether onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to
     * create the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // A failure here is rethrown unchecked, so the open fails instead of leaving a partly
        // created schema in use silently.
        try {

            TableUtils.createTable(connectionSource, SubjectsDBModel.class);

            TableUtils.createTable(connectionSource, OfflineGrades.class);
            TableUtils.createTable(connectionSource, OfflineSubjects.class);
            TableUtils.createTable(connectionSource, OfflineBooks.class);
            TableUtils.createTable(connectionSource, OfflineChapters.class);
            TableUtils.createTable(connectionSource, OfflinePages.class);
            TableUtils.createTable(connectionSource, OfflineImgPath.class);
            TableUtils.createTable(connectionSource, NotificationDao.class);
            TableUtils.createTable(connectionSource, OfflineRecent.class);


        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. All tables are dropped
     * and created again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {

            // The true flag ignores errors, so a table that is already missing does not stop the
            // remaining drops.
            TableUtils.dropTable(connectionSource, SubjectsDBModel.class, true);
            TableUtils.dropTable(connectionSource, OfflineGrades.class, true);
            TableUtils.dropTable(connectionSource, OfflineSubjects.class, true);
            TableUtils.dropTable(connectionSource, OfflineBooks.class, true);
            TableUtils.dropTable(connectionSource, OfflineChapters.class, true);
            TableUtils.dropTable(connectionSource, OfflinePages.class, true);
            TableUtils.dropTable(connectionSource, OfflineImgPath.class, true);
            TableUtils.dropTable(connectionSource, NotificationDao.class, true);
            TableUtils.dropTable(connectionSource, OfflineRecent.class, true);

            // Recreating through onCreate keeps the upgrade schema identical to a fresh install.
            // All previous data, including offline content, is gone afterwards.
            onCreate(db, connectionSource);

        } catch (SQLException e) {
            // Wrapped unchecked because the overridden method cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the Database Access Object (DAO) for the SubjectsDBModel class. It will create it or just give the cached
     * value.
     */
    public Dao<SubjectsDBModel, Integer> getSubjectsDao() throws SQLException {
        if (mSubjectsDao == null) {
            mSubjectsDao = getDao(SubjectsDBModel.class);
        }

        // Unlike the cached Dao above, this field is reassigned on every call.
        mSubjectsDBModelRuntimeDao = getRuntimeExceptionDao(SubjectsDBModel.class);
        return mSubjectsDao;
    }

    /**
     * Same lazy caching as getSubjectsDao, here for the OfflineGrades table. The remaining getters
     * follow this pattern for their own tables.
     */
    public Dao<OfflineGrades, Integer> getOfflineGradesDao() throws SQLException {
        if (mOfflineGradesDao == null) {
            mOfflineGradesDao = getDao(OfflineGrades.class);
        }

        mOfflineGradesRuntimeDao = getRuntimeExceptionDao(OfflineGrades.class);
        return mOfflineGradesDao;
    }

    public Dao<OfflineSubjects, Integer> getOfflineSubjectsDao() throws SQLException {
        if (mOfflineSubjectsDao == null) {
            mOfflineSubjectsDao = getDao(OfflineSubjects.class);
        }

        mOfflineSubjectsRuntimeDao = getRuntimeExceptionDao(OfflineSubjects.class);
        return mOfflineSubjectsDao;
    }

    public Dao<OfflineBooks, Integer> getOfflineBooksDao() throws SQLException {
        if (mOfflineBooksDao == null) {
            mOfflineBooksDao = getDao(OfflineBooks.class);
        }

        mOfflineBooksRuntimeDao = getRuntimeExceptionDao(OfflineBooks.class);
        return mOfflineBooksDao;
    }

    public Dao<OfflineChapters, Integer> getOfflineChaptersDao() throws SQLException {
        if (mOfflineChaptersDao == null) {
            mOfflineChaptersDao = getDao(OfflineChapters.class);
        }

        mOfflineChaptersRuntimeDao = getRuntimeExceptionDao(OfflineChapters.class);
        return mOfflineChaptersDao;
    }

    public Dao<OfflinePages, Integer> getOfflinePagesDao() throws SQLException {
        if (mOfflinePagesDao == null) {
            mOfflinePagesDao = getDao(OfflinePages.class);
        }

        mOfflinePagesRuntimeDao = getRuntimeExceptionDao(OfflinePages.class);
        return mOfflinePagesDao;
    }

    public Dao<OfflineImgPath, Integer> getOfflineImgPathDao() throws SQLException {
        if (mOfflineImgPathDao == null) {
            mOfflineImgPathDao = getDao(OfflineImgPath.class);
        }

        mOfflineImgPathRuntimeDao = getRuntimeExceptionDao(OfflineImgPath.class);
        return mOfflineImgPathDao;
    }

    public Dao<NotificationDao, Integer> getNotificationDao() throws SQLException {
        if (mNotificationDao == null) {
            mNotificationDao = getDao(NotificationDao.class);
        }

        mNotificationRuntimeDao = getRuntimeExceptionDao(NotificationDao.class);
        return mNotificationDao;
    }

    public Dao<OfflineRecent, Integer> getOfflineRecentDao() throws SQLException {
        if (mOfflineRecentDao == null) {
            mOfflineRecentDao = getDao(OfflineRecent.class);
        }

        mOfflineRecentRuntimeDao = getRuntimeExceptionDao(OfflineRecent.class);
        return mOfflineRecentDao;
    }


    /**
     * Creates a String-keyed DAO for the notification table on each call instead of using the
     * cached Integer-keyed one.
     */
    public List<NotificationDao> getLastTenNotificationDao() throws SQLException {


        Dao<NotificationDao, String> notificationDaoDao = DaoManager.createDao(connectionSource, NotificationDao.class);

        QueryBuilder<NotificationDao, String> queryBuilder = notificationDaoDao.queryBuilder();

        // Combined with descending id order, this yields the ten highest-id rows, newest-inserted
        // first if ids grow. With fewer than ten rows all are returned, and an empty table gives
        // an empty list.
        queryBuilder.limit(10L);
        queryBuilder.orderBy("id", false);
        PreparedQuery<NotificationDao> preparedQuery = queryBuilder.prepare();
        return notificationDaoDao.query(preparedQuery);
    }

    /**
     * Matches the name column exactly, so several grades with the same name all come back, and no
     * match gives an empty list.
     */
    public List<OfflineGrades> findGradeByName(String name) throws SQLException {

        Dao<OfflineGrades, String> detailsDao = DaoManager.createDao(connectionSource, OfflineGrades.class);
        QueryBuilder<OfflineGrades, String> detailQueryBuilder = detailsDao.queryBuilder();
        Where<OfflineGrades, String> where = detailQueryBuilder.where();
        where.eq("name", name);
        PreparedQuery<OfflineGrades> preparedQuery = detailQueryBuilder.prepare();

        return detailsDao.query(preparedQuery);
    }

    /**
     * The grade id is matched against the column named classId in the subjects table.
     */
    public List<OfflineSubjects> findByGrades(String gradeId) throws SQLException {

        Dao<OfflineSubjects, String> offlineSubjectDao = DaoManager.createDao(connectionSource, OfflineSubjects.class);

        return offlineSubjectDao.queryForEq("classId", gradeId);
    }

    /**
     * Returns every book whose subjectId equals the given id, or an empty list.
     */
    public List<OfflineBooks> findBySubjects(String subjectId) throws SQLException {

        Dao<OfflineBooks, String> offlineBooksDao = DaoManager.createDao(connectionSource, OfflineBooks.class);

        return offlineBooksDao.queryForEq("subjectId", subjectId);
    }

    /**
     * Returns every chapter whose bookId equals the given id, or an empty list.
     */
    public List<OfflineChapters> findByBooks(String bookId) throws SQLException {

        Dao<OfflineChapters, String> offlineChaptersDao = DaoManager.createDao(connectionSource, OfflineChapters.class);

        return offlineChaptersDao.queryForEq("bookId", bookId);
    }

    /**
     * Counts matching rows with a COUNT query instead of loading them. Any count above zero means
     * the chapter is stored.
     */
    public boolean isChaptersExists(String id) throws SQLException {

        Dao<OfflineChapters, String> offlineChaptersDao = DaoManager.createDao(connectionSource, OfflineChapters.class);
        QueryBuilder<OfflineChapters, String> detailQueryBuilder = offlineChaptersDao.queryBuilder();
        Where<OfflineChapters, String> where = detailQueryBuilder.where();
        where.eq("id", id);

        return detailQueryBuilder.countOf() > 0;
    }

    /**
     * Returns a list even though it filters on id, so callers should handle both an empty list and
     * one element.
     */
    public List<OfflineChapters> findChapterByID(String id) throws SQLException {

        Dao<OfflineChapters, String> detailsDao = DaoManager.createDao(connectionSource, OfflineChapters.class);
        QueryBuilder<OfflineChapters, String> detailQueryBuilder = detailsDao.queryBuilder();
        Where<OfflineChapters, String> where = detailQueryBuilder.where();
        where.eq("id", id);
        PreparedQuery<OfflineChapters> preparedQuery = detailQueryBuilder.prepare();

        return detailsDao.query(preparedQuery);
    }

    /**
     * Removes only the chapter row. Its pages, image paths and recent entry stay until
     * deletePagesByChapter, deleteImgPathByChapter and deleteRecentChapterById are called.
     */
    public void deleteChapterById(String chapterId) throws SQLException {

        Dao<OfflineChapters, String> detailsDao = DaoManager.createDao(connectionSource, OfflineChapters.class);
        DeleteBuilder<OfflineChapters, String> deleteBuilder = detailsDao.deleteBuilder();

        Where<OfflineChapters, String> where = deleteBuilder.where();
        where.eq("id", chapterId);
        deleteBuilder.delete();
    }


    /**
     * Returns all stored pages of a chapter in whatever order the database yields, since no
     * ordering is set.
     */
    public List<OfflinePages> findByChapters(String chapterId) throws SQLException {

        Dao<OfflinePages, String> offlinePagesDao = DaoManager.createDao(connectionSource, OfflinePages.class);

        return offlinePagesDao.queryForEq("chapterId", chapterId);
    }


    /**
     * Sorts by lastViewTime descending, so the most recently viewed chapter is first. Setting the
     * order before the where clause is fine, because the builder assembles both into one
     * statement.
     */
    public List<OfflineRecent> getRecentChaptersByClassId(String classId) throws SQLException {
        Dao<OfflineRecent, String> offlineRecentDao = DaoManager.createDao(connectionSource, OfflineRecent.class);

        QueryBuilder<OfflineRecent, String> queryBuilder = offlineRecentDao.queryBuilder();
        queryBuilder.orderBy("lastViewTime", false);
        Where<OfflineRecent, String> where = queryBuilder.where();
        where.eq("classId", classId);

        return queryBuilder.query();
    }

    /**
     * Returns all recent entries for the chapter. More than one can come back if the same chapter
     * was recorded more than once.
     */
    public List<OfflineRecent> getRecentChapterById(String chapterId) throws SQLException {

        Dao<OfflineRecent, String> offlineRecentDao = DaoManager.createDao(connectionSource, OfflineRecent.class);

        return offlineRecentDao.queryForEq("chapterId", chapterId);
    }

    /**
     * Deletes every recent entry with this chapterId, whatever its classId.
     */
    public void deleteRecentChapterById(String chapterId) throws SQLException {

        Dao<OfflineRecent, String> offlineRecentDao = DaoManager.createDao(connectionSource, OfflineRecent.class);
        DeleteBuilder<OfflineRecent, String> deleteBuilder = offlineRecentDao.deleteBuilder();

        Where<OfflineRecent, String> where = deleteBuilder.where();
        where.eq("chapterId", chapterId);
        deleteBuilder.delete();
    }

    /**
     * Deletes only the book row; chapters that reference the book through bookId are left in
     * place.
     */
    public void deleteBookById(String bookId) throws SQLException {

        Dao<OfflineBooks, String> offlineBookDao = DaoManager.createDao(connectionSource, OfflineBooks.class);

        DeleteBuilder<OfflineBooks, String> deleteBuilder = offlineBookDao.deleteBuilder();
        Where<OfflineBooks, String> where = deleteBuilder.where();
        where.eq("id", bookId);
        deleteBuilder.delete();
    }

    /**
     * Deletes only the subject row; books that reference it through subjectId remain.
     */
    public void deleteSubjectById(String subjectId) throws SQLException {

        Dao<OfflineSubjects, String> offlineSubjectDao = DaoManager.createDao(connectionSource, OfflineSubjects.class);

        DeleteBuilder<OfflineSubjects, String> deleteBuilder = offlineSubjectDao.deleteBuilder();
        Where<OfflineSubjects, String> where = deleteBuilder.where();
        where.eq("id", subjectId);
        deleteBuilder.delete();
    }

    /**
     * Removes every page stored for the chapter; run together with deleteChapterById when a
     * download is removed.
     */
    public void deletePagesByChapter(String chapterId) throws SQLException {

        Dao<OfflinePages, String> offlinePagesDao = DaoManager.createDao(connectionSource, OfflinePages.class);

        DeleteBuilder<OfflinePages, String> deleteBuilder = offlinePagesDao.deleteBuilder();
        Where<OfflinePages, String> where = deleteBuilder.where();
        where.eq("chapterId", chapterId);
        deleteBuilder.delete();
    }


    /**
     * Removes the stored image path rows of the chapter; any files on disk are not touched here.
     */
    public void deleteImgPathByChapter(String chapterId) throws SQLException {

        Dao<OfflineImgPath, String> offlineImgPathDao = DaoManager.createDao(connectionSource, OfflineImgPath.class);

        DeleteBuilder<OfflineImgPath, String> deleteBuilder = offlineImgPathDao.deleteBuilder();
        Where<OfflineImgPath, String> where = deleteBuilder.where();
        where.eq("chapterId", chapterId);
        deleteBuilder.delete();
    }


    /**
     * Unlike onCreate and onUpgrade, a failure here is only printed and the method returns 0, so
     * callers must check the result. Calling this and then createSubjectsTable empties the
     * subjects table by rebuilding it.
     */
    public int dropSubjectsTable() {

        int dropTable = 0;
        try {
            // The true flag ignores drop errors such as a missing table, so the outcome shows in
            // the returned value.
            dropTable = TableUtils.dropTable(connectionSource, SubjectsDBModel.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return dropTable;
    }

    public int createSubjectsTable() {
        int createTable = 0;
        try {
            // createTableIfNotExists makes this safe to call repeatedly; on a failure the method
            // returns 0.
            createTable = TableUtils.createTableIfNotExists(connectionSource, SubjectsDBModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createTable;
    }

    public int createNotificationTable() {
        int createTable = 0;
        try {
            // Recreates the notification table only if it is absent, leaving existing
            // notifications untouched.
            createTable = TableUtils.createTableIfNotExists(connectionSource, NotificationDao.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return createTable;
    }



    /**
     * Close the database connections and clear the cached subjects DAO.
     */
    @Override
    public void close() {
        // Only the subjects DAO is cleared; the other cached DAO fields keep their values after
        // closing.
        mSubjectsDao = null;
        super.close();
    }

    /**
     * Empties all nine tables but keeps their schema. The clears run one after another outside a
     * transaction, so a failure partway leaves the earlier tables already empty before the
     * exception is rethrown.
     */
    public void deleteDb() {
        try {
            TableUtils.clearTable(connectionSource, SubjectsDBModel.class);
            TableUtils.clearTable(connectionSource, OfflineGrades.class);
            TableUtils.clearTable(connectionSource, OfflineSubjects.class);
            TableUtils.clearTable(connectionSource, OfflineBooks.class);
            TableUtils.clearTable(connectionSource, OfflineChapters.class);
            TableUtils.clearTable(connectionSource, OfflinePages.class);
            TableUtils.clearTable(connectionSource, OfflineImgPath.class);
            TableUtils.clearTable(connectionSource, NotificationDao.class);
            TableUtils.clearTable(connectionSource, OfflineRecent.class);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }



}
