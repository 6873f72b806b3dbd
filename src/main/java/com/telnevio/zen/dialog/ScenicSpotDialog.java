/*
 * Shows a bottom-sheet list of scenic spots with a search box, distance sorting and per-row audio
 * controls that follow MusicPlayerManager. rawData holds the full list, and filterData swaps the
 * adapter between it and a name-matched subset. After any reordering or filtering, refreshData
 * looks up the playing spot by marker id and stores its row in mPosition, which the play handler,
 * setProgress and setStatePause all rely on. A first tap on a row's play control marks it started
 * and passes the spot and a Bitmap to OnDialogItemClickListener, using the app logo or an image
 * fetched with OkHttp. Tapping a row that is already started toggles the player instead.
 */
package com.telnevio.zen.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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

/**
 * 景点列表（详情）
 */
public class ScenicSpotDialog extends BottomSheetDialog {

    private Activity mActivity;
    private ImageView iv_top;
    private EditText ed_search;
    private RecyclerView recycle_list;

    private ScenicSpotDialogAdapter adapter;
    /**
     * This list holds the same bean objects as any filtered list, so start, progress and distance
     * changes on a bean show up in both.
     */
    private List<ScenicSpotDialogBean> rawData = new ArrayList<>();//原始数据拷贝
    private OnDialogItemClickListener listener;

    /**
     * Row index into the adapter's current data, or -1 for none; it goes stale after sorting or
     * filtering until refreshData recomputes it.
     */
    private int mPosition = -1;

    public ScenicSpotDialog(@NonNull Activity activity, List<ScenicSpotDialogBean> list) {
        super(activity, R.style.LoadingDialog);
        mActivity = activity;
        rawData.addAll(list);
        View view = View.inflate(getContext(), R.layout.dialog_scenic_spot, null);
        setContentView(view);

        iv_top = findViewById(R.id.iv_top);
        ed_search = findViewById(R.id.ed_search);
        recycle_list = findViewById(R.id.recycle_list);
        //解决局部刷新闪烁
        recycle_list.setItemAnimator(null);

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key; other editor actions pass through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //在键盘搜索键被点击时需要做的处理

                    //过滤数据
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

            // Filtering runs on every edit, so pressing search repeats a filter the watcher
            // already applied.
            @Override
            public void afterTextChanged(Editable s) {
                //在编辑框编辑完成后的收尾操作，这里一般用于在editText中的文字改变搜索结果
                filterData(s.toString().trim());
            }
        });
        recycle_list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ScenicSpotDialogAdapter();
        recycle_list.setAdapter(adapter);
        // The adapter starts with the full list; filterData replaces it later.
        adapter.setNewInstance(rawData);

        //跳转到详情
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ScenicSpotDialogBean item = ScenicSpotDialog.this.adapter.getItem(position);
                Intent intent = new Intent(getContext(), ProfileDetailsActivity.class);
                intent.putExtra("details_id", item.getId());
                getContext().startActivity(intent);
            }
        });

        // Only the l_play view in each row reports child clicks, so the handler below runs just
        // for the play control.
        adapter.addChildClickViewIds(R.id.l_play);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without an audio url are ignored, and the playing row keeps its place.
                if (TextUtils.isEmpty(ScenicSpotDialog.this.adapter.getItem(position).getUrl())) return;
                // Only one row shows as playing: the previously tracked row is set to stopped and
                // redrawn before mPosition moves.
                if (mPosition != -1 && mPosition != position) {
                    //把其它项目的播放状态设置为停止
                    ScenicSpotDialogBean bean = ScenicSpotDialog.this.adapter.getItem(mPosition);
                    bean.setStart(false);
                    ScenicSpotDialog.this.adapter.notifyItemChanged(mPosition);
                }
                mPosition = position;

                ScenicSpotDialogBean item = ScenicSpotDialog.this.adapter.getItem(position);
                // Taps while no listener is set only update mPosition.
                if (!TextUtils.isEmpty(item.getUrl()) && listener != null) {
                    // A first tap marks the row started and sends it to the listener; later taps
                    // only toggle the player, and the row state is updated through setProgress or
                    // setStatePause.
                    if (!item.isStart()) {
                        item.setStart(true);
                        ScenicSpotDialog.this.adapter.notifyItemChanged(position);

                        // Without an image URL, the logo is decoded on the spot and sent at once;
                        // otherwise getBitmap sends it later from the UI thread.
                        if (TextUtils.isEmpty(item.getImage())) {
                            //没有图片时使用默认图标
                            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                                    R.mipmap.icon_logo);

                            listener.onClick(item, bitmap);
                            ScenicSpotDialog.this.adapter.notifyItemChanged(position);
                        } else {
                            //通过url获取到Bitmap，返回给监听
                            getBitmap(item);
                        }
                    } else {
                        //播放状态已经播放的也是通过点击按钮进行暂停或播放
                        MusicPlayerManager.getInstance().playOrPause();
                    }
                }
            }
        });

        //BottomSheetDialog高度
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // Peek height is 80% of the screen height, the same value onCreate uses for the window
        // height.
        behavior.setPeekHeight((int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);

        Window win = getWindow();
        win.getAttributes().windowAnimations = R.style.PopUpBottomAnimation;
        win.setGravity(Gravity.BOTTOM);
        // The window height matches the 80% peek height, e.g. 1600 px on a 2000 px screen.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8));
    }

    //展示列表
    public void show(boolean deviation, LatLng latLng) {
        // Distances are filled in only for the adapter's current rows, which may be a search
        // subset rather than all of rawData.
        if (adapter != null && adapter.getData().size() > 0) {
            for (ScenicSpotDialogBean bean : adapter.getData()) {
                int distance = (int) TencentLocationUtils.distanceBetween(latLng.getLatitude(), latLng.getLongitude(),
                        bean.getLatitude(), bean.getLongitude());
                bean.setDistance(distance);
            }
        }

        // When deviation is true, distances are still updated but the current order is kept.
        if (!deviation) {
            //设置距离排序（就近原则）
            Collections.sort(adapter.getData(), new AttractionsComparator());
        }
        //刷新数据，排序之后找回正在播放的行
        refreshData();
        //更新适配器
        adapter.notifyDataSetChanged();
        // Shown only after the data is prepared, so the list appears with its final order and play
        // state.
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The keyboard is hidden through the activity's window, since the search box may still
        // hold focus.
        hideInput();

        ed_search.clearFocus();
        ed_search.setSelected(false);
        // Clearing the text fires afterTextChanged, which calls filterData with an empty string,
        // so the next showing starts from the full list.
        ed_search.getText().clear();
        iv_top.setSelected(false);
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Gets the spot and a non-null logo when there is no image or the download fails; after a
     * download, it gets whatever the image decode returned.
     */
    public interface OnDialogItemClickListener {
        void onClick(ScenicSpotDialogBean bean, Bitmap bitmap);
    }

    //更新播放进度
    public void setProgress(int progress) {
        // Example: progress 40 stores 40 and marks the row started. Progress 100 resets the row to
        // 0 and stopped straight away, so a finished track never stays at full progress.
        if (mPosition != -1 && adapter != null && adapter.getData().size() > 0) {
            ScenicSpotDialogBean item = adapter.getItem(mPosition);
            item.setSchedule(progress);
            item.setStart(true);
            adapter.notifyItemChanged(mPosition);

            if (progress == 100) {
                item.setSchedule(0);
                item.setStart(false);
                adapter.notifyItemChanged(mPosition);
            }
        }
    }

    //播放状态
    public void setStatePause() {
        // Only the tracked row is marked paused, but the whole list is redrawn.
        if (mPosition != -1 && adapter != null && adapter.getData().size() > 0) {
            ScenicSpotDialogBean item = adapter.getItem(mPosition);
            item.setStart(false);
            adapter.notifyDataSetChanged();
        }
    }

    public void closePlay() {
        // Every row in the current data is stopped, while mPosition is kept.
        for (ScenicSpotDialogBean bean : adapter.getData()) {
            bean.setStart(false);
        }
        adapter.notifyDataSetChanged();
    }

    //隐藏输入法软键盘
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // The token comes from the activity's decor view, and nothing is done if that view has not
        // been created yet.
        View v = mActivity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 过滤数据方法
     */
    private void filterData(String message) {
        // The text arrives already trimmed, so whitespace-only input also restores the full list.
        if (TextUtils.isEmpty(message)) {
            adapter.setNewInstance(rawData);
        } else {
            adapter.setNewInstance(searchResults(message));
        }
        refreshData();
    }

    /**
     * 通过关键字搜索结果
     */
    private List<ScenicSpotDialogBean> searchResults(String message) {
        // Matching uses String.contains, so it is a case-sensitive substring test. The index
        // stored in mPosition here points into rawData, and filterData's refreshData call then
        // recomputes it for the filtered list.
        List<ScenicSpotDialogBean> list = new ArrayList<>();
        if (rawData != null && rawData.size() > 0) {
            BaseAudioInfo audioInfo = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
            for (int i = 0; i < rawData.size(); i++) {
                ScenicSpotDialogBean bean = rawData.get(i);
                if (bean.getName().contains(message)) {
                    if (audioInfo != null) {
                        if (bean.getMarkerId().equals(audioInfo.getMarkerId())) {
                            mPosition = i;
                            bean.setStart(true);
                        } else {
                            bean.setStart(false);
                        }
                    }
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * 刷新数据，某些影响位置的操作之后调用
     */
    public void refreshData() {
        // Reset first, so mPosition stays -1 when the playing spot is not among the current rows.
        mPosition = -1;
        if (adapter != null && adapter.getData().size() > 0) {
            BaseAudioInfo audioInfo = MusicPlayerManager.getInstance().getCurrentPlayerMusic();
            if (audioInfo != null) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    ScenicSpotDialogBean bean = adapter.getData().get(i);
                    // The matching row becomes mPosition, and it is marked started only when
                    // getPlayerState() returns 2.
                    if (bean.getMarkerId().equals(audioInfo.getMarkerId())) {
                        mPosition = i;
                        //正在播放时设为播放状态
                        if (MusicPlayerManager.getInstance().getPlayerState() == 2) {
                            bean.setStart(true);
                        } else {
                            bean.setStart(false);
                        }
                    } else {
                        bean.setStart(false);
                    }
                }
                // The list is redrawn only when a track is current; otherwise the caller's own
                // notify or setNewInstance refreshes it.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The response is read on OkHttp's background thread. Only the listener call and adapter
     * update move back to the UI thread. A failed download passes the app logo instead.
     */
    private void getBitmap(ScenicSpotDialogBean bean) {
        //创建网络请求框架OKHttp的实例
        OkHttpClient okHttpClient = new OkHttpClient();
        //开始创建一个Request对象
        Request request = new Request.Builder().url(bean.getImage()).build();
        //以上接口来创建请求，获取加入队列
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //图片获取失败时同样使用默认图标
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_logo);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(bean, bitmap);
                        // Redraws the row mPosition points to when this runs, which can differ
                        // from the tapped row if the user tapped another row meanwhile.
                        adapter.notifyItemChanged(mPosition);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //先获取字节数组，再通过BitmapFactory获取Bitmap
                byte[] buffer = response.body().bytes();
                // BitmapFactory returns null for bytes it cannot decode, and that null is passed
                // to the listener unchanged.
                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

                //回调主线程
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(bean, bitmap);
                        // Runs on the UI thread because both the listener and adapter updates
                        // touch views.
                        adapter.notifyItemChanged(mPosition);
                    }
                });
            }
        });
    }
}
