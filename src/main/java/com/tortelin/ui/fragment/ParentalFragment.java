/*
 * Shows a page of entry buttons that open native screens or web pages. It also has a status-bar
 * spacer and a title divider that appears once the page scrolls. Views are set up in
 * onActivityCreated, and data is requested from onShow until one request succeeds. A non-empty
 * network response is saved as JSON in shared preferences. An empty or failed one makes
 * loadCacheData pass the saved copy back into onDataResponse with fromCache set, which ends the
 * chain there.
 */
package com.tortelin.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.DiscoverResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.view.OverScrollView;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.ui.sleep_story.SleepStoryActivity;
import com.tortelin.parent.ui.voice_book.VoiceBookActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.view.OnFragmentShowListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@Layout(R.layout.fragment_parental)
public class ParentalFragment extends BaseFragment implements View.OnClickListener, OnFragmentShowListener
{
  @Bind(R.id.divider_title)
  View divider_title;

  @Bind(R.id.scrollview)
  OverScrollView scrollview;

  @Bind(R.id.bg_status_bar)
  View bg_status_bar;

  /**
   * Set only after a non-empty network response, after which onShow stops requesting. Falling back
   * to the cache leaves it false, so the next show tries the network again.
   */
  private boolean isRequestDataSuccess = false;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // initView touches bound views, so it runs only once the layout exists.
    if (rootView != null)
    {
      initView();
    }
  }

  @OnClick({R.id.btn_article, R.id.btn_sleep_story, R.id.moment, R.id.silhouette, R.id.book_drift, R.id.btn_travel, R.id.flea_market, R.id.btn_voice_book})
  public void onClick(View v)
  {
    // Starting a screen needs an attached activity; clicks after detaching do nothing.
    if (getActivity() == null) return;
    switch (v.getId())
    {
      case R.id.btn_sleep_story:
        startActivity(new Intent(getContext(), SleepStoryActivity.class));
        break;
      case R.id.btn_article:
        // Web addresses come from WebUrlManager's loaded data. The article list takes its title
        // from the web page, and the silhouette page is fitted to width.
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).url(WebUrlManager.get().getData().h5_page_article_list_url).useWebTitle(true));
        break;
      case R.id.btn_travel:
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("研学旅行").url(WebUrlManager.get().getData().qinzi_travel));
        break;
      case R.id.moment:
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("精彩时刻").url(WebUrlManager.get().getData().h5_page_home_read_splendid_url));
        break;
      case R.id.silhouette:
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("风采剪影").url(WebUrlManager.get().getData().silhouette_style_url).fitWidth(true));
        break;
      case R.id.book_drift:
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("图书漂流").url(WebUrlManager.get().getData().school_read.book_drift));
        break;
      case R.id.flea_market:
        BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("跳蚤市场").url(WebUrlManager.get().getData().school_read.flea_market));
        break;
      case R.id.btn_voice_book:
        startActivity(new Intent(getContext(), VoiceBookActivity.class));
        break;
    }
  }

  @Override
  public void onShow()
  {
    // No request is made before the view exists or after a successful load.
    if (rootView != null && !isRequestDataSuccess)
    {
      // 更新数据
      requestData();
    }
  }

  private void requestData()
  {
    RemoteModel.instance().getDiscoverArticleList().subscribe(new Observer<DiscoverResponse>()
    {
      @Override
      public void onSubscribe(Disposable d)
      {
        job(d);
      }

      @Override
      public void onNext(DiscoverResponse response)
      {
        onDataResponse(response, false);
      }

      // A network failure falls back to the saved copy.
      @Override
      public void onError(Throwable e)
      {
        loadCacheData();
      }

      @Override
      public void onComplete()
      {

      }
    });
  }

  private void initView()
  {
    // 初始化状态栏
    initStatusBgView();
    // 初始化列表和标题栏联动
    initScrollControl();
  }

  /**
   * 初始化状态栏状态条控制
   */
  private void initStatusBgView()
  {
    // On API 19 and above the spacer is resized to the status bar height; below that it keeps its
    // layout height.
    if (Build.VERSION.SDK_INT >= 19)
    {
      ViewGroup.LayoutParams layoutParams = bg_status_bar.getLayoutParams();
      layoutParams.height = DeviceUtils.getStatusBarHeight();
      bg_status_bar.setLayoutParams(layoutParams);
    }
  }

  private void initScrollControl()
  {
    scrollview.setOnScrollChangedListener(new OverScrollView.OnScrollChangedListener()
    {
      @Override
      public void onScrollChanged(int scrollY, int oldY)
      {
        // For example, scrollY 0 hides the divider and scrollY 40 shows it. It flips only between
        // VISIBLE and INVISIBLE, so a divider set to GONE stays GONE. Checking first avoids
        // setting the same value on every scroll event.
        if (scrollY == 0)
        {
          // 到达页面顶部
          if (divider_title.getVisibility() == View.VISIBLE)
          {
            divider_title.setVisibility(View.INVISIBLE);
          }
        }
        else
        {
          if (divider_title.getVisibility() == View.INVISIBLE)
          {
            divider_title.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }

  /**
   * @param fromCache 数据是否来自cache
   */
  private void onDataResponse(DiscoverResponse response, boolean fromCache)
  {
    // A null at any level or an empty record list counts as no data.
    if (response == null || response.data == null || response.data.records == null || response.data.records.size() <= 0)
    {
      // Only network data falls back to the cache; empty cached data stops here, so the two
      // methods cannot call each other endlessly.
      if (!fromCache)
      {
        loadCacheData();
      }
    }
    else
    {
      // Only network data is written under the key that loadCacheData reads, so the cache never
      // rewrites itself.
      if (!fromCache)
      {
        // 缓存数据
        SpUtils.putString("SP_CACHE_PARENTAL_DATA", GsonUtil.toJson(response));
        isRequestDataSuccess = true;
      }
    }
  }

  /**
   * Reads the JSON saved by onDataResponse back as a DiscoverResponse and passes it on with
   * fromCache true.
   */
  private void loadCacheData()
  {
    // 加载本地缓存
    onDataResponse(SpMethod.getSPCache("SP_CACHE_PARENTAL_DATA", DiscoverResponse.class), true);
  }
}
