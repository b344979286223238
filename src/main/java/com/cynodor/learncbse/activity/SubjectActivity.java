/*
 * Lists the books of one subject as a growing, paged list. The first page arrives as JSON in the
 * "books_data" extra and is shown at once. Later pages are fetched by page number as the user
 * scrolls, using the subject id from the "subject_id" extra. Each successful page is appended to
 * mList, the list the adapter was given, and only the new range is announced to the adapter. The
 * toolbar shows "subject_name" and offers a back arrow.
 */
package com.cynodor.learncbse.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.adapters.SubjectsAdapter;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;
import com.cynodor.learncbse.helper.RecyclerOnScrollListener;
import com.cynodor.learncbse.models.BooksModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectActivity extends AppCompatActivity {

    private SubjectsAdapter mAdapter;
    private RecyclerView mRvAuthorsList;
    private Context mContext = this;
    private Toolbar mToolbar;
    /**
     * The same list object is handed to SubjectsAdapter, so items must be added here and followed
     * by a notify call, never swapped for a new list.
     */
    private List<BooksModel.DataBean> mList = new ArrayList<>();
    /**
     * Replaced in initToolbar by the "subject_id" extra, which is null if that extra is absent.
     */
    private String mSubjectId = "";
    private String mSubjectName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        // initToolbar must come first so mSubjectId is set before any page fetch, and initViews
        // before initAuthors so mAdapter exists when it is notified.
        initToolbar();
        initViews();
        initAuthors();
    }

    private void initViews() {
        mRvAuthorsList = findViewById(R.id.rvSubjectList);
        mRvAuthorsList.addItemDecoration(new CustomRecyclerViewItemDecorator(4));
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRvAuthorsList.setLayoutManager(mLayoutManager);
        RecyclerOnScrollListener onScrollListener = new RecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPages) {
                // The page number from the listener goes to the request unchanged.
                getAllSubjects(currentPages);
            }
        };
        mRvAuthorsList.addOnScrollListener(onScrollListener);
        mAdapter = new SubjectsAdapter(mContext, mList);
        mRvAuthorsList.setAdapter(mAdapter);
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.appToolbar);
        setSupportActionBar(mToolbar);
        Drawable backArrow = ContextCompat.getDrawable(mContext, R.drawable.back_return_copy);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra("subject_name")) {
            mSubjectName = getIntent().getStringExtra("subject_name");
            getSupportActionBar().setTitle(mSubjectName);
        }
        mSubjectId = getIntent().getStringExtra("subject_id");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initAuthors() {
        if (getIntent().hasExtra("books_data")) {
            BooksModel model = MyApplication.getGson().fromJson(getIntent().getStringExtra("books_data"), BooksModel.class);
            mList.addAll(model.getData());
            // With an empty list and a first page of 10 books, this announces items 0 to 9.
            mAdapter.notifyItemRangeInserted(0, mList.size());
        }
    }


    private void getAllSubjects(int pagination) {
        Call<BooksModel> c = MyApplication.getApiService().getAllBooksInSubject(mSubjectId, pagination);
        c.enqueue(new Callback<BooksModel>() {
            @Override
            public void onResponse(Call<BooksModel> call, Response<BooksModel> response) {
                BooksModel model = response.body();
                // A null body or a non-"success" status is dropped silently, with no toast.
                if (model != null && model.getStatus().equalsIgnoreCase("success")) {
                    // Example: 10 books shown and a page of 8 returned gives startRange 10 and a
                    // count of 18 - 10 = 8.
                    int startRange = mList.size();
                    mList.addAll(model.getData());
                    mAdapter.notifyItemRangeInserted(startRange, mList.size() - startRange);
                }
            }

            @Override
            public void onFailure(Call<BooksModel> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(mContext, getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getSubjectId() {
        return mSubjectId;
    }

    public String getSubjectName() {
        return mSubjectName;
    }
}
