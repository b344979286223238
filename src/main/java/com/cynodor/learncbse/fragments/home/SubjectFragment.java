/*
 * Shows the books passed to it as a JSON string under books_data in its arguments. The arguments
 * are saved in onCreate. Once the view exists, the recycler is set up and the JSON is parsed with
 * the app's Gson into a BooksModel, whose data list backs a SubjectsAdapter. Without arguments or
 * that key, no adapter is set and the list stays blank.
 */
package com.cynodor.learncbse.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.adapters.SubjectsAdapter;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;
import com.cynodor.learncbse.models.BooksModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List of books according to Subject
 */
public class SubjectFragment extends Fragment {

    /**
     * Arguments saved in onCreate and read once the view has been built.
     */
    Bundle mBundle;
    private RecyclerView mRvAuthorsList;
    private List<BooksModel.DataBean> mList = new ArrayList<>();
    private SubjectsAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initViews must run first, because initAuthors sets the adapter on the recycler it
        // configures.
        initAuthors();
    }

    /**
     * view instantations
     */
    private void initViews(View view) {
        mRvAuthorsList = view.findViewById(R.id.rvSubjectList);
        mRvAuthorsList.addItemDecoration(new CustomRecyclerViewItemDecorator(4));
        mRvAuthorsList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * loads the books list passed in the arguments
     */
    private void initAuthors() {
        if ((mBundle != null) && mBundle.containsKey("books_data")) {
            // mList is replaced by the parsed data rather than filled, and the adapter is built
            // over that new list.
            mList = MyApplication.getGson().fromJson(mBundle.getString("books_data"), BooksModel.class).getData();
            mAdapter = new SubjectsAdapter(getActivity(), mList);
            mRvAuthorsList.setAdapter(mAdapter);
        }
    }
}
