/*
 * Shows the navigation drawer menu and acts on a tapped entry by matching its title text, opening
 * a screen, running a server lookup, showing a share sheet or opening an external page. The
 * constructor copies the given entries into the adapter's own list, so later changes to the
 * caller's list are not seen. Several branches cast the context to HomeActivity to close its
 * drawer, so the adapter must be created with that activity as its context. Login state, the token
 * and the saved class come from the preferences held by MyApplication, which also supplies the API
 * service, the Gson instance and the database helper used here.
 */
package com.cynodor.learncbse.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.localytics.android.Localytics;
import com.cynodor.learncbse.Dao.OfflineGrades;
import com.cynodor.learncbse.MyApplication;
import com.cynodor.learncbse.R;
import com.cynodor.learncbse.activity.Bookmarks;
import com.cynodor.learncbse.activity.HomeActivity;
import com.cynodor.learncbse.activity.Notifications;
import com.cynodor.learncbse.activity.Settings;
import com.cynodor.learncbse.activity.downloads.OfflineHomeActivity;
import com.cynodor.learncbse.models.NavMenuModel;
import com.cynodor.learncbse.models.SubjectsModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NavigationBarAdapter extends RecyclerView.Adapter<NavigationBarAdapter.NavigationMenuHolder> {

    private Context mContext;
    private ArrayList<NavMenuModel> mList = new ArrayList<>();

    public NavigationBarAdapter(Context context, ArrayList<NavMenuModel> ls) {
        this.mContext = context;
        // addAll copies the entry references into a new list, and a null argument throws a
        // NullPointerException.
        mList.addAll(ls);
    }

    @Override
    public NavigationMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NavigationMenuHolder(LayoutInflater.from(mContext)
                       .inflate(R.layout.item_nav_menu,parent,false));
    }



    @Override
    public void onBindViewHolder(NavigationMenuHolder holder, int position) {
        NavMenuModel model = mList.get(position);
        holder.mTvTitle.setText(model.mTitle);
        // mIconId must be a drawable resource id; the drawable is set as the view's background,
        // not as its image source.
        holder.mIvNavMenuIcon.setBackground(ContextCompat.getDrawable(mContext,model.mIconId));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class NavigationMenuHolder extends RecyclerView.ViewHolder{
        private TextView mTvTitle;
        private ImageView mIvNavMenuIcon;
        public NavigationMenuHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tvNavMenuTitle);
            mIvNavMenuIcon = itemView.findViewById(R.id.ivNavMenuIcon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matching uses exact, case-sensitive English titles; an entry whose title
                    // matches none of these branches falls through them all, and the tap does
                    // nothing.
                    if (mList.get(getAdapterPosition()).mTitle.equals("Settings")) {
                        ((HomeActivity) mContext).mDrawerLayout.closeDrawers();
                        Intent intent = new Intent(mContext, Settings.class);
                        mContext.startActivity(intent);
                    } else if (mList.get(getAdapterPosition()).mTitle.equals("Bookmarks")) {
                        // Bookmarks need a logged-in user because the request sends the saved
                        // token as a Bearer credential.
                        final boolean isLogin = MyApplication.getPref().getBoolean("IsLoggedIN");
                        if (!isLogin) {
                            Toast.makeText(mContext, mContext.getString(R.string.label_please_login_to_continue), Toast.LENGTH_SHORT).show();
                        } else {
                             // A stored token abc becomes the header value "Bearer abc".
                             String token = "Bearer " + MyApplication.getPref().getString("Token");
                            Call<SubjectsModel> subjectsCall = MyApplication.getApiService().getBookmarkedSubjects(token);
                            // On Android, Retrofit's enqueue runs the request in the background
                            // and delivers its callbacks on the main thread, so the Toasts and
                            // startActivity calls below run on the UI thread.
                            subjectsCall.enqueue(new Callback<SubjectsModel>() {
                                @Override
                                public void onResponse(Call<SubjectsModel> call, Response<SubjectsModel> response) {
                                    SubjectsModel model = response.body();
                                    // A null body, which Retrofit returns for a non-2xx response,
                                    // or any status other than success is dropped with no message
                                    // to the user.
                                    if (model != null && model.getStatus().equalsIgnoreCase("success")) {
                                          // Only a non-empty list opens Bookmarks, which receives
                                          // the whole model as a JSON string in the response
                                          // extra; the drawer stays open while the empty-list
                                          // toast shows.
                                          if (model.getData().size() == 0){
                                              Toast.makeText(mContext,mContext.getString(R.string.bookmarks_not_available),
                                                      Toast.LENGTH_SHORT).show();
                                          }else {
                                              ((HomeActivity)mContext).mDrawerLayout.closeDrawers();
                                              Intent intent = new Intent(mContext,Bookmarks.class);
                                              intent.putExtra("response",MyApplication.getGson().toJson(model));
                                              mContext.startActivity(intent);
                                           }

                                    }
                                }

                                @Override
                                public void onFailure(Call<SubjectsModel> call, Throwable t) {
                                    // A network failure is only logged, and the user gets no
                                    // feedback.
                                    t.printStackTrace();
                                }
                            });
                        }
                    } else if (mList.get(getAdapterPosition()).mTitle.equals("Notification")) {
                        ((HomeActivity) mContext).mDrawerLayout.closeDrawers();
                        Intent intent = new Intent(mContext, Notifications.class);
                        mContext.startActivity(intent);
                    } else if (mList.get(getAdapterPosition()).mTitle.equals("Share")) {
                        // The analytics event is named by the share string resource.
                        Localytics.tagEvent(mContext.getResources().getString( R.string.share));
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        // The share subject is the app's label, and the text carries a store link
                        // built from this app's package name.
                        i.putExtra(Intent.EXTRA_SUBJECT,mContext.getApplicationInfo().loadLabel
                                (mContext.getPackageManager()));
                        i.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" +
                                "http://play.google.com/store/apps/details?id=" +mContext.getPackageName());
                        ((HomeActivity)mContext).startActivity(Intent.createChooser(i, "choose one"));

                    } else if (mList.get(getAdapterPosition()).mTitle.equals("Downloads")) {
                        // Downloads also require login, and the data is then read from the local
                        // database, not from the server.
                        boolean isLogin = MyApplication.getPref().getBoolean("IsLoggedIN");
                        if (!isLogin){
                            Toast.makeText(mContext, mContext.getString(R.string.label_please_login_to_continue), Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                // The grade is looked up by the saved class in upper case, so a
                                // saved class "class 10" is searched as "CLASS 10"; only the id of
                                // the first match is passed on as grade_id.
                                List<OfflineGrades> list = MyApplication.getDatabaseHelper().
                                        findGradeByName(MyApplication.getPref().getString("SavedClass").toUpperCase());
                                if (list.size()!=0){
                                    ((HomeActivity)mContext).mDrawerLayout.closeDrawers();
                                    Intent intent = new Intent(mContext, OfflineHomeActivity.class);
                                    intent.putExtra("grade_id",list.get(0).get_id());
                                    mContext.startActivity(intent);
                                }else {
                                    // An empty result shows the no-downloads toast and leaves the
                                    // drawer open.
                                    Toast.makeText(mContext,mContext.getString(R.string.no_downloads),Toast.LENGTH_SHORT).show();
                                }
                            }catch (SQLException e){
                                // A database error is only logged, which leaves the drawer open
                                // and shows nothing to the user.
                                e.printStackTrace();
                            }
                        }
                    } else if (mList.get(getAdapterPosition()).mTitle.equals("About LearnCBSE")){

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // Opens the site in whatever app handles web links; the event is logged
                        // after the activity starts.
                        i.setData(Uri.parse("http://www.study-portal.example/"));
                        mContext.startActivity(i);
                        Localytics.tagEvent(mContext.getResources().getString( R.string.about_learncbse));

                    } else if (mList.get(getAdapterPosition()).mTitle.equals("Rate")){
                        // The market: scheme is handled by an installed store app; if none can
                        // handle it, the catch below opens the web listing.
                        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
                             Localytics.tagEvent(mContext.getResources().getString( R.string.rate));

                        // These flags start the store page in a task of its own and keep it out of
                        // the activity history once the user leaves it.
                        playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            mContext.startActivity(playStoreIntent);
                        } catch (ActivityNotFoundException e) {
                            // No store app installed: open the listing in a browser instead
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                        }

                    }

                }
            });

        }
    }

}
