/*
 * Bottom sheet that lists scenic spots with search, distance sorting and per-row audio controls.
 * The adapter shows either the full rawData list or a filtered list of the same beans. mPosition
 * marks the row tied to the current audio, and refreshData re-derives it from MusicPlayerManager
 * whenever the list changes. Tapping a row opens its detail screen. Its play button either starts
 * a new track, handing the listener the spot and a cover bitmap, or toggles the current track. The
 * host reports playback back through setProgress, setStatePause and closePlay.
 */
package com.telnevio.zen.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.BottomPopupView;
import com.telnevio.zen.R;
import com.telnevio.zen.service.BaseAudioInfo;
import com.telnevio.zen.service.MusicPlayerManager;
import com.telnevio.zen.ui.adapter.ScenicSpotDialogAdapter;
import com.telnevio.zen.ui.bean.ScenicSpotDialogBean;
import com.telnevio.zen.ui.profile_details.ProfileDetailsActivity;
import com.telnevio.zen.utli.AttractionsComparator;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AttractionsPopup extends BottomPopupView {


    private EditText ed_search;
    private ImageView iv_top;
    private RecyclerView recycle_list;
    private ScenicSpotDialogAdapter adapter;
    private OnDialogItemClickListener listener;
    /**
     * Unfiltered list taken from the constructor. Filtering gives the adapter a different list but
     * reuses these bean objects, so flag changes show in both.
     */
    private List<ScenicSpotDialogBean> rawData = new ArrayList<>();

    private Activity mActivity;
    /**
     * Adapter index of the row tied to the current audio, or -1 for none. It indexes whichever
     * list the adapter holds now, so filtering or sorting changes which row it means.
     */
    private int mPosition = -1;

    public AttractionsPopup(@NonNull Activity activity, List<ScenicSpotDialogBean> data) {
        super(activity);
        this.mActivity = activity;
        rawData.addAll(data);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        iv_top = findViewById(R.id.iv_top);
        ed_search = findViewById(R.id.ed_search);
        recycle_list = findViewById(R.id.recycle_list);

        // Without an item animator, the frequent notifyItemChanged calls from progress updates
        // redraw rows with no change animation.
        recycle_list.setItemAnimator(null);

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Filtering has already run on each
                // edit, so this mainly hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    filterData(ed_search.getText().toString().trim());
                    hideInput();
                    return true;
                }
                return false;
            }
        });


        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input made only of spaces restores the full list.
                filterData(s.toString().trim());
            }
        });


        recycle_list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ScenicSpotDialogAdapter();
        recycle_list.setAdapter(adapter);
        adapter.setNewInstance(rawData);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Opens the detail screen and passes the row's id as the "details_id" extra.
                mPosition = position;
                ScenicSpotDialogBean bean =AttractionsPopup.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(), ProfileDetailsActivity.class);
                intent.putExtra("details_id", bean.getId());
                getContext().startActivity(intent);
            }
        });


        adapter.addChildClickViewIds(R.id.l_play);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without an audio URL are ignored, and the playing row keeps its place.
                if (TextUtils.isEmpty(AttractionsPopup.this.adapter.getItem(position).getUrl())) return;
                // Switching to another row clears the old row's playing flag first.
                if (mPosition != -1 && mPosition != position) {
                    ScenicSpotDialogBean bean = AttractionsPopup.this.adapter.getItem(mPosition);
                    bean.setStart(false);
                    AttractionsPopup.this.adapter.notifyItemChanged(mPosition);
                }
                mPosition = position;
                ScenicSpotDialogBean bean = AttractionsPopup.this.adapter.getItem(position);

                if (listener != null) {
                    // A row not flagged as playing starts a new track: its flag is set and redrawn
                    // before the listener gets the bitmap. An already-playing row only toggles the
                    // player. With no listener set, only mPosition changes.
                    if (!bean.isStart()) {
                        bean.setStart(true);
                        AttractionsPopup.this.adapter.notifyItemChanged(position);

                        // Rows without an image use the app logo at once. Otherwise the image is
                        // fetched asynchronously and the listener is called later.
                        if (TextUtils.isEmpty(bean.getImage())) {
                            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_logo);
                            listener.onClick(bean, bitmap);
                            AttractionsPopup.this.adapter.notifyItemChanged(position);
                        } else {
                            getBitmap(bean);
                        }

                    } else {
                        MusicPlayerManager.getInstance().playOrPause();
                    }
                }

            }
        });

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_scenic_spot;
    }


    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 80% of the screen height, so 2400 px gives 1920.
        int maxHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8);
        Log.i("XXX", "getMaxHeight---" + maxHeight);
        return maxHeight;
    }


    /**
     * When byTime is false, nowLocation must be non-null. Each row gets its distance truncated to
     * an int and is sorted by AttractionsComparator. refreshData resets mPosition and resyncs the
     * play flags with the player, and runs again after a sort so mPosition follows the moved row.
     */
    public void show(boolean byTime, LatLng nowLocation) {
        // The first refresh syncs the play flags. After sorting, the second refresh recomputes
        // mPosition so it follows the playing row to its new index.
        refreshData();
        if (!byTime) {
            if (adapter != null && adapter.getData().size() > 0) {
                for (ScenicSpotDialogBean bean : adapter.getData()) {
                    // nowLocation is dereferenced here, so it must be non-null whenever byTime is
                    // false.
                    double distance = TencentLocationUtils.distanceBetween(nowLocation.getLatitude(), nowLocation.getLongitude(), bean.getLatitude(), bean.getLongitude());
                    // The cast truncates the distance, so 152.9 becomes 152.
                    bean.setDistance((int) distance);
                }
                Collections.sort(adapter.getData(), new AttractionsComparator());
                refreshData();
                adapter.notifyDataSetChanged();

            }
        }

        super.show();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the text below fires the TextWatcher, which calls filterData with an empty
        // string and restores the full list for the next show.
        hideInput();
        ed_search.clearFocus();
        ed_search.setSelected(false);
        ed_search.getText().clear();
        iv_top.setSelected(false);
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnDialogItemClickListener {
        void onClick(ScenicSpotDialogBean data, Bitmap bitmap);
    }


    /**
     * A schedule of 100 counts as finished: the row is first drawn at 100, then reset to 0 and
     * marked not playing. Any other value marks the row as playing.
     */
    public void setProgress(int schedule) {
        if (mPosition != -1 && adapter != null && adapter.getData().size() > 0) {
            ScenicSpotDialogBean bean = adapter.getItem(mPosition);
            bean.setSchedule(schedule);
            bean.setStart(true);
            adapter.notifyItemChanged(mPosition);
            if (schedule == 100) {
                bean.setSchedule(0);
                bean.setStart(false);
                adapter.notifyItemChanged(mPosition);
            }
        }
    }


    public void setStatePause() {
        if (mPosition != -1 && adapter != null && adapter.getData().size() > 0) {
            // Only the flag is cleared; mPosition stays set, so a later setProgress marks the same
            // row again.
            adapter.getItem(mPosition).setStart(false);
            adapter.notifyDataSetChanged();
        }
    }

    public void closePlay() {
        // adapter is created in onCreate, so this must not run before the popup has been built.
        // mPosition is left unchanged.
        for (ScenicSpotDialogBean bean : adapter.getData()) {
            bean.setStart(false);
        }
        adapter.notifyDataSetChanged();
    }


    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the host activity's decor view rather than from the popup.
        View v = mActivity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    private void filterData(String inputText) {
        if (TextUtils.isEmpty(inputText)) {
            // An empty query shows rawData again. refreshData then resets mPosition and the flags
            // against the player for whichever list is shown.
            adapter.setNewInstance(rawData);
        } else {
            adapter.setNewInstance(searchResults(inputText));
        }
        refreshData();
    }


    /**
     * Keeps rows whose name contains the text, with case counted. The mPosition set here indexes
     * rawData, not the result; the refreshData call that follows in filterData recomputes it for
     * the filtered list. With no current audio, flags are left as they are.
     */
    private List<ScenicSpotDialogBean> searchResults(String inputText) {
        List<ScenicSpotDialogBean> result = new ArrayList<>();
        if (rawData == null || rawData.size() <= 0) return result;
        BaseAudioInfo baseAudioInfo = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
        for (int i = 0; i < rawData.size(); i++) {
            ScenicSpotDialogBean data = rawData.get(i);
            if (data.getName().contains(inputText)) {

                if (baseAudioInfo != null) {
                    if (data.getMarkerId().equals(baseAudioInfo.getMarkerId())) {
                        mPosition = i;
                        data.setStart(true);
                    } else {
                        data.setStart(false);
                    }
                }

                result.add(data);

            }
        }

        return result;
    }

    private void refreshData() {
        // Starts at -1, so mPosition stays -1 when the list is empty or no row matches the current
        // audio.
        mPosition = -1;
        if (adapter == null || adapter.getData().size() <= 0) return;
        BaseAudioInfo baseAudioInfo = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
        // With no current audio, every flag keeps its existing value.
        if (baseAudioInfo != null) {
            for (int j = 0; j < adapter.getData().size(); j++) {
                ScenicSpotDialogBean data = adapter.getData().get(j);
                if (data.getMarkerId().equals(baseAudioInfo.getMarkerId())) {
                    mPosition = j;
                    // state 2: playing
                    if (MusicPlayerManager.getInstance().getPlayerState() == 2) {
                        data.setStart(true);
                    } else {
                        data.setStart(false);
                    }
                } else {
                    data.setStart(false);
                }
            }
        }

    }


    /**
     * A new client is built per call. The callbacks run off the main thread, so the listener and
     * adapter update are posted to the UI thread. On failure the listener gets the app logo, as
     * for a row without an image.
     */
    private void getBitmap(ScenicSpotDialogBean bean) {
        OkHttpClient client = new OkHttpClient();
        String url = bean.getImage();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_logo);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(bean, bitmap);
                        adapter.notifyItemChanged(mPosition);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(bean, bitmap);
                        adapter.notifyItemChanged(mPosition);
                    }
                });
            }
        });
    }

}
