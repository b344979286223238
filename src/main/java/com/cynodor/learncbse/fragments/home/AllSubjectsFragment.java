/*
 * Shows the subjects of the saved class and opens a subject's books when one is tapped. Offline,
 * it rebuilds the list from the cached subjects table. Online, it finds the saved class in the
 * host HomeActivity's class list, requests that class's subjects and replaces the cached table
 * with the reply. Both paths build a new HomeAdapter over mList and register this fragment as its
 * click listener. A tap fetches that subject's books and starts SubjectActivity with them as JSON.
 * The host must be a HomeActivity, because the code casts getActivity() to it.
 */
package com.cynodor.learncbse.fragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.localytics.android.Localytics;
import com.cynodor.learncbse.Dao.SubjectsDBModel;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.HomeActivity;
import com.cynodor.learncbse.activity.SubjectActivity;
import com.cynodor.learncbse.adapters.HomeAdapter;
import com.cynodor.learncbse.helper.CustomRecyclerViewItemDecorator;
import com.cynodor.learncbse.models.BooksModel;
import com.cynodor.learncbse.models.ClassesModel;
import com.cynodor.learncbse.models.SubjectsModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Display The List of all the Subject
 */
public class AllSubjectsFragment extends Fragment implements HomeAdapter.onBookClicked {


    /**
     * Log tag for the Log.wtf and Log.d calls below.
     */
    private final String TAG = "HomeActivity";

    private RecyclerView mRvSubjectList;
    /**
     * Subjects currently shown. Adapter positions index into this list, so it must be the same
     * list the current adapter was built with. Each load replaces the reference rather than
     * refilling the list.
     */
    private List<SubjectsModel.DataBean> mList = new ArrayList<>();
    /**
     * Rebuilt on every load, so the click listener is attached again each time.
     */
    private HomeAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as the other home fragments; only its rvSubjectList is used here.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before populateData, since both of its paths set an adapter on
        // mRvSubjectList.
        initView(view);
        populateData();
    }


    /**
     * Initialization of views
     */
    private void initView(View view) {

        mRvSubjectList = view.findViewById(R.id.rvSubjectList);
        mRvSubjectList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSubjectList.addItemDecoration(new CustomRecyclerViewItemDecorator(4));

    }

    /**
     * populate data either by calling api or from Offline database
     */
    private void populateData() {

        // Offline: the cached subject list is shown instead of calling the server.
        if (!MyApplication.isNetworkAvailable(getActivity())) { //check internet
            try {
                // Reads every row of the subjects cache, which the last successful online load
                // rewrote.
                List<SubjectsDBModel> list = MyApplication.getDatabaseHelper().getSubjectsDao().queryForAll();
                List<SubjectsModel.DataBean> list_dataBeans = new ArrayList<>();
                SubjectsModel subjectsModel = new SubjectsModel("success", list_dataBeans);
                for (int i = 0; i < list.size(); i++) {
                    SubjectsDBModel dbModal = list.get(i);
                    // Rows are added after the model is built, into the same list object that was
                    // passed to its constructor.
                    list_dataBeans.add(new SubjectsModel.DataBean(dbModal.getName(), dbModal.getId(), dbModal.getBookCount(), dbModal.getVideoCount()));
                }
                showOfflineData(subjectsModel);
            } catch (SQLException e) {
                // If the query fails, no adapter is set and the list stays blank.
                e.printStackTrace();
            }
        } else {
            // Online loading happens only once a class has been saved; otherwise nothing is
            // requested and the list stays blank.
            if (MyApplication.getPref().getBoolean("isClassSaved")) {
                for (int i = 0; i < ((HomeActivity) getActivity()).getDataBeanList().size(); i++) {
                    ClassesModel.DataBean dataBean = ((HomeActivity) getActivity()).getDataBeanList().get(i);
                    // The match against the SavedClass preference ignores case, and each matching
                    // entry triggers its own request.
                    if (MyApplication.getPref().getString("SavedClass").equalsIgnoreCase(dataBean.getName().toUpperCase())) {
                        try {
                            // The class name is passed, not an id; getAllSubjectsApi looks the id
                            // up in the activity's class map.
                            getAllSubjectsApi(((HomeActivity) getActivity()).getDataBeanList().get(i).getName());
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * making an api call to get all the subjects according to class id
     */
    public void getAllSubjectsApi(String className) {
        // Checked again because this method is public and can be called directly; offline callers
        // get a toast instead.
        if (!MyApplication.isNetworkAvailable(getActivity())) {
            showToast(getActivity().getString(R.string.check_internet));
            return;
        }
        // Stores the requested class's id under ClassID, the key RecentFragment reads to load
        // recent chapters.
        MyApplication.getPref().put("ClassID", ((HomeActivity) getActivity()).getClassesInfoMap().get(className));
        Log.wtf(TAG, "getClassesApi: " + className + " " + ((HomeActivity) getActivity()).getClassesInfoMap().get(className));
        // The token from preferences is sent as a Bearer authorization value.
        final Call<SubjectsModel> allSubjectsModelCall = MyApplication.getApiService().getAllSubjectsInClass(
                ((HomeActivity) getActivity()).getClassesInfoMap().get(className),
                "Bearer " + MyApplication.getPref().getString("Token"));
        ((HomeActivity) getActivity()).showProgress();
        // Progress is shown before enqueueing and hidden in both callbacks, unless the fragment
        // has lost its activity by then.
        allSubjectsModelCall.enqueue(new Callback<SubjectsModel>() {
            @Override
            public void onResponse(Call<SubjectsModel> call, Response<SubjectsModel> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(Call<SubjectsModel> call, Throwable t) {
                t.printStackTrace();
                if (getActivity() == null) {
                    return;
                }
                ((HomeActivity) getActivity()).hideProgress();
            }
        });
    }

    /**
     * handling success response with all the subjects of the class
     */
    private void handleResponse(Response<SubjectsModel> response) {
        // A reply that comes after the fragment has left its activity has no screen to fill.
        if (getActivity() == null) {
            return;
        }
        SubjectsModel subjectsModel = response.body();
        if (subjectsModel != null) {
            // Any status other than success leaves the list and cache untouched but still hides
            // the progress.
            if (subjectsModel.getStatus().equalsIgnoreCase("success")) {
                // Empties the old list, which the old adapter still holds, before mList is pointed
                // at the reply's data.
                mList.clear();
                mList = subjectsModel.getData();
                if (mList.size() > 0)
                    Log.wtf(TAG, "getClassesApi: " + mList.get(0).getName());

                mAdapter = new HomeAdapter(getActivity(), mList);
                mRvSubjectList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mAdapter.setBookClickedListener(this);

                // Dropping and recreating the table leaves the cache holding only this class's
                // subjects. A row that fails to save is logged, and the remaining rows are still
                // written.
                MyApplication.getDatabaseHelper().dropSubjectsTable();
                MyApplication.getDatabaseHelper().createSubjectsTable();
                for(int i=0;i<mList.size();i++){
                    SubjectsModel.DataBean dataBean = mList.get(i);
                    SubjectsDBModel subjectsDBModel = new SubjectsDBModel();
                    subjectsDBModel.setId(dataBean.getId());
                    subjectsDBModel.setName(dataBean.getName());
                    subjectsDBModel.setBookCount(dataBean.getBookCount());
                    subjectsDBModel.setVideoCount(dataBean.getVideoCount());
                    try {
                        MyApplication.getDatabaseHelper().getSubjectsDao().createOrUpdate(subjectsDBModel);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        ((HomeActivity) getActivity()).hideProgress();
    }

    /**
     * show toast messsage
     */
    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * show offline data
     */
    public void showOfflineData(SubjectsModel subjectsModel) {
        // Mirrors the success branch of handleResponse but does not hide progress.
        mList.clear();
        mList = subjectsModel.getData();
        mAdapter = new HomeAdapter(getActivity(), mList);
        mRvSubjectList.setAdapter(mAdapter);
        mAdapter.setBookClickedListener(this);

        // The table is rebuilt from the model passed in; on the offline path these are the rows
        // just read from it.
        MyApplication.getDatabaseHelper().dropSubjectsTable();
        MyApplication.getDatabaseHelper().createSubjectsTable();
        for(int i=0;i<mList.size();i++){
            SubjectsModel.DataBean dataBean = mList.get(i);
            SubjectsDBModel subjectsDBModel = new SubjectsDBModel();
            subjectsDBModel.setId(dataBean.getId());
            subjectsDBModel.setName(dataBean.getName());
            subjectsDBModel.setBookCount(dataBean.getBookCount());
            subjectsDBModel.setVideoCount(dataBean.getVideoCount());
            try {
                MyApplication.getDatabaseHelper().getSubjectsDao().createOrUpdate(subjectsDBModel);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBookClickedListener(int pos) {
        // Books are fetched only when online; offline, a toast is shown and nothing opens.
        if (!MyApplication.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.check_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "getClassesApi: ");
        loadChapters(pos);
    }

    /**
     * method to get the all books list in particular subject
     */
    private void loadChapters(final int iPos) {
        // iPos must still be valid in mList when the reply arrives, because onResponse reads it
        // again for the id and name.
        Call<BooksModel> booksModelCall = MyApplication.getApiService().getAllBooksInSubject(mList.get(iPos).getId(), 1);
        booksModelCall.enqueue(new Callback<BooksModel>() {
            @Override
            public void onResponse(Call<BooksModel> call, Response<BooksModel> response) {
                BooksModel booksModel = response.body();
                // A null body or a failure gives the user no feedback, and no progress indicator
                // is shown for this call. A reply after the fragment left its activity opens nothing.
                if (response.body() == null || getActivity() == null) {
                    return;
                }
                // Only a success status opens the subject; any other status is ignored without
                // feedback.
                if (booksModel.getStatus().equalsIgnoreCase("success")) {
                    // The view-subject event is tagged twice: once with the subject id and the
                    // SavedClass preference (under class_id) as attributes, and once without
                    // attributes.
                    Map<String, String> map = new HashMap<>();
                    map.put("subject_id", mList.get(iPos).getId());
                    map.put("class_id", MyApplication.getPref().getString("SavedClass"));
                    Localytics.tagEvent(getActivity().getResources().getString(R.string.view_subject), map);
                    Localytics.tagEvent(getActivity().getResources().getString(R.string.view_subject));
                    Intent i = new Intent(getActivity(), SubjectActivity.class);
                    // The whole BooksModel is passed as a JSON string under books_data, the key
                    // SubjectFragment parses from its arguments.
                    i.putExtra("books_data", MyApplication.getGson().toJson(booksModel));
                    i.putExtra("subject_name", mList.get(iPos).getName());
                    i.putExtra("subject_id", mList.get(iPos).getId());
                    getActivity().startActivity(i);
                }
            }

            @Override
            public void onFailure(Call<BooksModel> call, Throwable t) {
                // Failures are only logged, and the user sees no message.
                t.printStackTrace();
            }
        });
    }
}
