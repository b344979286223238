/*
 * Declares the Retrofit endpoints of the backend: social login, class selection, browsing of
 * subjects, books, chapters, videos and pages, bookmarking, and account deletion. Each method
 * returns an unexecuted Call, which the caller runs with execute or enqueue. Paths are relative to
 * the base URL of the Retrofit instance that creates this interface. Calls that act for a user
 * take the token as the Authorization header, and Retrofit sends it as given, with no prefix
 * added.
 */
package com.cynodor.learncbse.rest;

import com.cynodor.learncbse.models.BookmarkChapterModel;
import com.cynodor.learncbse.models.BookmarkedBooksModel;
import com.cynodor.learncbse.models.BooksModel;
import com.cynodor.learncbse.models.ChaptersModel;
import com.cynodor.learncbse.models.ClassesModel;
import com.cynodor.learncbse.models.DownloadChaptersModel;
import com.cynodor.learncbse.models.LoginModel;
import com.cynodor.learncbse.models.PagesModel;
import com.cynodor.learncbse.models.SetClassModel;
import com.cynodor.learncbse.models.SubjectsModel;
import com.cynodor.learncbse.models.UnbookmarkModel;
import com.cynodor.learncbse.models.VideosModel;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Posts the Facebook access token as the form field access_token.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("facebookLogin")
    public Call<LoginModel> facebookLogin(@Field("access_token") String accessToken);

    /**
     * Posts the Google token as the form field id_token; the parameter name differs from the field
     * name.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("googleLogin")
    public Call<LoginModel> googleLogin(@Field("id_token") String authcode);

    /**
     * A form POST that sets the user's current class from the currentClass field.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("class")
    public Call<SetClassModel> setAClass(@Header("Authorization") String userAuthToken, @Field("currentClass") String currentClass);

    /**
     * This is the only call with no parameters, so it sends no token.
     */
    @GET("class")
    public Call<ClassesModel> getAllClasses();

    @GET("subjects")
    public Call<SubjectsModel> getAllSubjectsInClass(@Query("classId") String classId, @Header("Authorization") String userAuthToken);

    /**
     * The path placeholder is named classId but receives the subject id. For example, ("s1", 2)
     * requests books/s1?page=2.
     */
    @GET("books/{classId}")
    public Call<BooksModel> getAllBooksInSubject(@Path("classId") String subjectId, @Query("page") int pageNo);

    /**
     * Retrofit omits an Authorization header whose value is null, so a null token sends the
     * request without it.
     */
    @GET("chapters/{bookId}")
    public Call<ChaptersModel> getAllChaptersInBook(@Path("bookId") String bookId, @Query("page") int pageNo, @Header("Authorization") String userAuthToken);

    /**
     * Unlike the chapter listing, videos are fetched without an Authorization header.
     */
    @GET("videos/{bookId}")
    public Call<VideosModel> getAllVideosInBook(@Path("bookId") String bookId, @Query("page") int pageNo);

    @GET("downloadChapter/{chapterId}")
    public Call<DownloadChaptersModel> downloadChapter(@Path("chapterId") String chapterId, @Header("Authorization") String userAuthToken);

    @GET("bookmarkSubjects")
    public Call<SubjectsModel> getBookmarkedSubjects(@Header("Authorization") String userAuthToken);

    /**
     * Here too, the classId placeholder carries a subject id.
     */
    @GET("bookmarkBooks/{classId}")
    public Call<BookmarkedBooksModel> getBookmarkedBooks(@Path("classId") String subjectId, @Header("Authorization") String userAuthToken);

    @GET("bookmarkChapters/{bookId}")
    public Call<ChaptersModel> getBookmarkedChapters(@Path("bookId") String bookId, @Header("Authorization") String userAuthToken);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("bookmark")
    public Call<BookmarkChapterModel> bookmarkAChapter(@Header("Authorization") String userAuthToken, @Field("chapterId") String chapterId);

    /**
     * Unbookmarking sends DELETE with the chapter id in the path, while bookmarking posts it as a
     * form field.
     */
    @DELETE("bookmark/{chapterId}")
    public Call<UnbookmarkModel> unbookmark(@Path("chapterId") String chapterId, @Header("Authorization") String userAuthToken);

    @GET("pages/{chapterId}")
    public Call<PagesModel> getPages(@Path("chapterId") String chapterId, @Header("Authorization") String userAuthToken);

    /**
     * Account deletion reuses SetClassModel as its response type.
     */
    @DELETE("me")
    public Call<SetClassModel> deleteAccount(@Header("Authorization") String userAuthToken);
}
