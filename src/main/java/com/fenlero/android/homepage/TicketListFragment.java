/*
 * Shows the ticket goods list and ad banner without a tab strip. The goods class and the starting
 * page are taken from setGcId and setCurrentPage. initView wires the list, fetches the banner and
 * starts a pull refresh, and goods pages then come through requestService. requestService stores
 * the class in gcId and advances currentPage after each success. isLoading stays raised while a
 * goods request is in flight, so stopping at the list end does not send a second one.
 */
package com.fenlero.android.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlero.android.App;
import com.fenlero.android.R;
import com.fenlero.android.adapter.TicketFragmentAdapter;
import com.fenlero.android.goods.ActProductInfo;
import com.fenlero.entity.Adv;
import com.fenlero.entity.AdvResult;
import com.fenlero.entity.Goods;
import com.fenlero.entity.GoodsClass;
import com.fenlero.entity.ResultVo;
import com.fenlero.pullrefresh.ui.PullToRefreshBase;
import com.fenlero.pullrefresh.ui.PullToRefreshListView;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.UIUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ImageGallery;
import com.fenlero.widget.ImageGalleryAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TicketListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View headerView;
	private TextView hintTxt;
	private LinearLayout ticketExplain;
	private TicketFragmentAdapter adapter;
	private RelativeLayout layoutTicketAd;
	private ImageGallery imageGallery;
	/**
	 * Page sent with the next goods request: advanced after each successful reply, reset to 1 by
	 * pull-down refresh, and settable through setCurrentPage.
	 */
	private int currentPage = 1;
	/**
	 * True from the start of a goods request until its success or error callback; it only gates
	 * scroll-triggered loads.
	 */
	private boolean isLoading = false;
	/**
	 * Class id used by scroll paging and pull-down refresh; set externally or by the last
	 * requestService call.
	 */
	private String gcId = "";
	private int displayWidth;

	@Override
	public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ticket, null, false);
		headerView = inflater.inflate(R.layout.header_ticket_fragment, null);

		initView(view);

		return view;
	}

	private void initView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.ticket_listview);
		listView = (ListView) refreshListView.getRefreshableView().findViewById(R.id.lv);
		// The header takes list position 0, so goods rows start at position 1.
		listView.addHeaderView(headerView);
		hintTxt = (TextView) refreshListView.getRefreshableView().findViewById(R.id.tv_nodata);
		ticketExplain = (LinearLayout) view.findViewById(R.id.ticket_explain);
		displayWidth = App.getInstance().getDisplayWidth();

		// Banner height is the display width divided by 6.944, truncated; e.g. a 1080 px width
		// gives 155 px.
		LinearLayout.LayoutParams imgGalParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (displayWidth / 6.944));
		layoutTicketAd = (RelativeLayout) view.findViewById(R.id.layout_ticket_ad);
		layoutTicketAd.setLayoutParams(imgGalParams);

		imageGallery = (ImageGallery) view.findViewById(R.id.ticket_image);
		hintTxt.setVisibility(View.GONE);
		// Pull-up loading is off; further pages come from the scroll listener when the list stops
		// at its last row.
		refreshListView.setScrollLoadEnabled(true);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setOnRefreshListener(this);
		//上拉加载更多
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is AbsListView.SCROLL_STATE_IDLE. The isLoading check stops a second
				// request for the same page while one is pending, and getCount includes the header
				// row.
				if (scrollState == 0) {
					synchronized (this) {
						if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
							requestService(gcId);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			                     int visibleItemCount, int totalItemCount) {
			}
		});
		adapter = new TicketFragmentAdapter(getActivity());
		listView.setAdapter(adapter);
		// The explanation panel is shown only when the fragment starts on page 1, so a
		// setCurrentPage value other than 1 given before the view is built hides it.
		if (currentPage == 1) {
			ticketExplain.setVisibility(View.VISIBLE);
		} else {
			ticketExplain.setVisibility(View.GONE);
		}
		getAd();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; e.g. position 3 maps to adapter item 2.
				if (position < 1) {
					return;
				}
				Goods goods = adapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(), ActProductInfo.class);
				intent.putExtra("goodsId", goods.getGoodsId() + "");
				startActivity(intent);
			}
		});
		// The goods list is not requested directly in this method; loading starts from this
		// programmatic pull refresh, with 100L passed as its delay.
		refreshListView.doPullRefreshing(true, 100L);
	}

	/**
	 * Only the first AdvResult in the reply is shown; the banner layout is hidden when the reply
	 * can't be parsed or has no adverts.
	 */
	private void getAd() {
		VolleyUtils.requestService("http://www.store.example/api/v2/adv/adv", URL.getADV("appelecticketbanner"),
				new ResultListenerImpl(getActivity()) {
					@Override
					public void onSuccess(final String response) {
						super.onSuccess(response);
						LogUtil.e(TAG, "appactivitybanner = " + response);
						AdvResultVO vo = GsonUtil.deser(response, AdvResultVO.class);
						if (vo == null) {
							layoutTicketAd.setVisibility(View.GONE);
						} else if (vo.getList() != null && vo.getList().size() > 0) {
							AdvResult advResult = vo.getList().get(0);
							if (advResult.getAdvList() != null && advResult.getAdvList().size() > 0) {
								showAd(advResult.getAdvList());
							} else {
								layoutTicketAd.setVisibility(View.GONE);
							}
						} else {
							layoutTicketAd.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Builds one ImageView per advert for the gallery, and does nothing if the fragment is no
	 * longer attached to an activity.
	 */
	private void showAd(final List<Adv> advList) {
		if (getActivity() == null) {
			return;
		}
		ArrayList<ImageView> views = new ArrayList<>();
		for (int i = 0; i < advList.size(); i++) {
			final Adv adv = advList.get(i);
			final ImageView imageView = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.choice_ad_img, null);
			// The image load is queued on the view's message queue, with the URL formed by
			// prefixing the image host to the advert's resUrl.
			imageView.post(new Runnable() {
				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(
							"http://image.store.example" + adv.getResUrl(),
							imageView, ImageLoaderUtil.getOptionCustom(R.drawable.small_img_default));
				}
			});

			// Taps cast the host activity to MainActivity and pass the advert's operation type and
			// content to its skip method.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).skip(adv.getOperationType(), adv.getOperationContent());
				}
			});
			views.add(imageView);
		}
		// The gallery is told the page count before its adapter is set.
		imageGallery.startScroll(views.size());
		imageGallery.setAdapter(new ImageGalleryAdapter(views));
		imageGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
	}

	private void changeTag(View thisV) {
		if (thisV != null) {
			TextView t = (TextView) thisV.findViewById(R.id.txt_hot_product);
			View v = thisV.findViewById(R.id.view_hot_product);
			t.setTextColor(getActivity().getResources().getColor(R.color.yellow));
			v.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every goods load goes through here; it stores keyWord in gcId and sends it with currentPage
	 * as a "gcIdSearch" query.
	 */
	private void requestService(String keyWord) {
		gcId = keyWord;
		isLoading = true;
		VolleyUtils.requestService("http://www.store.example/goods/api/goodslist",
				URL.getGoodsListParams("desc", "", "", "", currentPage, keyWord, "gcIdSearch", ""),
				new ResultListenerImpl(getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						LogUtil.e(TAG, response);
						// Cleared before parsing, so an unparsable or failed reply still lets the
						// next scroll load run.
						isLoading = false;
						refreshListView.onPullUpRefreshComplete();
						refreshListView.onPullDownRefreshComplete();
						GoodsVo vo = GsonUtil.deser(response, GoodsVo.class);
						if (vo == null) {
							UIUtil.doToast(R.string.msg_wso_error);
						} else if (vo.getResult() == 1) {
							// Page 1 replaces the list; an empty page 1 clears it and shows the
							// no-data hint.
							if (currentPage == 1) {
								if (vo.getList() == null || vo.getList().size() == 0) {
									adapter.clearListData();
									adapter.notifyDataSetChanged();
									hintTxt.setVisibility(View.VISIBLE);
								} else {
									adapter.clearListData();
									adapter.addListData(vo.getList());
									adapter.notifyDataSetChanged();
									hintTxt.setVisibility(View.INVISIBLE);
								}
							} else {
								if (vo.getList() != null && vo.getList().size() > 0) {
									hintTxt.setVisibility(View.INVISIBLE);
									adapter.addListData(vo.getList());
									adapter.notifyDataSetChanged();
								} else {
									// An empty later page turns off scroll loading and tells the
									// user the end was reached.
									refreshListView.setScrollLoadEnabled(false);
									UIUtil.doToast("到底了");
								}
							}
							// This runs on every result-1 reply, including an empty later page;
							// e.g. a successful page 1 leaves currentPage at 2.
							currentPage++;
						} else {
							UIUtil.doToast(vo.getMsg());
						}
					}

					@Override
					public void onError() {
						super.onError();
						// Also cleared on error so that paging isn't blocked after a failed
						// request.
						isLoading = false;
						refreshListView.onPullUpRefreshComplete();
						refreshListView.onPullDownRefreshComplete();
					}
				});
	}

	/**
	 * Sets the page for the next goods request; a pull-down refresh resets it to 1.
	 */
	public void setCurrentPage(int page) {
		this.currentPage = page;
	}

	/**
	 * Sets the class used by the next pull-down refresh or scroll load.
	 */
	public void setGcId(String gcId) {
		this.gcId = gcId;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Restarts the current class from page 1, which replaces the list contents.
		currentPage = 1;
		requestService(gcId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	class GoodsClassVo extends ResultVo<GoodsClass> {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Typed subclasses of ResultVo give GsonUtil.deser a concrete class whose superclass fixes the
	 * list element type.
	 */
	class GoodsVo extends ResultVo<Goods> {
	}

	class AdvResultVO extends ResultVo<AdvResult> {
	}
}
