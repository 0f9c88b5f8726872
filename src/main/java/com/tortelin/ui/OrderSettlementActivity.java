/*
 * Shows a checkout screen for books passed in through intent extras, loads the user's shipping
 * addresses, lets the user pick a payment row and submits the order. onCreate reads the extras,
 * starts the asynchronous address request and then builds one row per book. The four ship_* and
 * area_name fields are filled either by the server's address with ship_status "Y" or by the
 * address picker's result, and onBuyClick refuses to go on until all four are set. onBuyClick
 * builds an OrderSettlementPayBean from the extras, the displayed total and the chosen address,
 * turns it into JSON and posts it through RemoteModel. On code 100 it opens OrderPayActivity, and
 * the WeChat API handle it may create is detached in onDestroy.
 */
package com.tortelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortelin.R;
import com.tortelin.bean.AddressResponse;
import com.tortelin.bean.BookBean;
import com.tortelin.bean.BookListResponse;
import com.tortelin.bean.OrderAddressBean;
import com.tortelin.bean.OrderCreateResponse;
import com.tortelin.bean.OrderSettlementPayBean;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.http.GenCallback;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.AddressListFragment;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@Layout(R.layout.activity_ordersettlement)
public class OrderSettlementActivity extends BaseActivity
{
	@Bind(R.id.tv_address_title)
	TextView tv_address_title;
	@Bind(R.id.tv_address_content)
	TextView tv_address_content;
	@Bind(R.id.ll_bookName)
	LinearLayout ll_bookName;
	@Bind(R.id.tv_freight)
	TextView tv_freight;
	@Bind(R.id.tv_allprice)
	TextView tv_allprice;
	@Bind(R.id.iv_pay_wx)
	ImageView iv_pay_wx;
	@Bind(R.id.iv_pay_alipy)
	ImageView iv_pay_alipy;
	@Bind(R.id.ll_pay_wx)
	LinearLayout ll_pay_wx;
	@Bind(R.id.ll_pay_alipy)
	LinearLayout ll_pay_alipy;
	@Bind(R.id.tv_no_address)
	TextView tv_no_address;

	private String bookTitle;
	private String bookPrice;
	private String bookType;
	private AddressResponse addressResponse;
	/**
	 * Postage from the extras, added to the book price for the displayed total; 0 shows the
	 * free-shipping text.
	 */
	private double bookPosage = 0.0;
	private int bookId;
	/**
	 * Stays 1 and is sent as the order's qty.
	 */
	private int index = 1;
	private int bookNum;
	private String ship_name;
	private String ship_phone;
	private String ship_address;
	private String area_name;
	/**
	 * Holds the chosen address serialised as JSON, not an id, and is embedded as a string inside
	 * order_info.
	 */
	private String add_id;
	private String order_info;
	/**
	 * 1 selects the wx row and 2 the alipy row; it starts at 1, and only 1 triggers the WeChat
	 * install check.
	 */
	private int payType = 1;
	private List<AddressResponse.Data> dataList = new ArrayList<>();
	private List<BookListResponse.BookInfo> bookInfoLists = new ArrayList<>();
	private List<BookBean> bookJsonLists = new ArrayList<>();
	private IWXAPI wxapi;
	/**
	 * getIntentData replaces a missing extra with "", so the order's tpub is never null.
	 */
	private String tpub = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		titleView.setTitle("订单结算");
		// getIntentData must run before initView, which reads bookInfoLists, bookPrice and
		// bookPosage; getAddress only starts a request, so its result can arrive after initView.
		getIntentData();
		getAddress();
		initView();
	}

	@OnClick({R.id.rl_order_settlement_address, R.id.tv_order_settlement_topay, R.id.ll_pay_wx, R.id.ll_pay_alipy})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_order_settlement_address:
				// The chosen address comes back through onActivityResult.
				AddressListFragment.startAct(this, true, 1);
				break;
			case R.id.tv_order_settlement_topay:
				onBuyClick();
				break;
			case R.id.ll_pay_wx:
				// Swaps the two check images so only the tapped row looks selected, then records
				// the matching payType.
				iv_pay_alipy.setImageResource(R.drawable.order_choice_false);
				iv_pay_wx.setImageResource(R.drawable.order_choice_true);
				payType = 1;
				break;
			case R.id.ll_pay_alipy:
				iv_pay_alipy.setImageResource(R.drawable.order_choice_true);
				iv_pay_wx.setImageResource(R.drawable.order_choice_false);
				payType = 2;
				break;
		}
	}

	private void getIntentData()
	{
		bookPrice = getIntent().getStringExtra("bookPrice");
		bookTitle = getIntent().getStringExtra("bookName");
		bookType = getIntent().getStringExtra("bookType");
		// A missing bookId reads as 0, and onBuyClick then leaves bagId out of the order.
		bookId = getIntent().getIntExtra("bookId", 0);
		bookPosage = getIntent().getDoubleExtra("bookPosage", 0);
		// Null when the extra is absent, which makes initView skip the whole screen setup.
		bookInfoLists = (ArrayList<BookListResponse.BookInfo>) getIntent().getSerializableExtra("bookList");
		tpub = getIntent().getStringExtra("tpub_type");
		if (tpub == null)
		{
			tpub = "";
		}
	}

	private void initView()
	{
		// Without a book list, neither freight nor total is set, so tv_allprice keeps whatever
		// text the layout gives it.
		if (bookInfoLists == null)
		{
			return;
		}
		// For example, postage 0 shows the free-shipping text and postage 8.0 shows "￥8.0".
		tv_freight.setText(bookPosage == 0 ? "免运费" : "￥" + bookPosage);
		// bookPrice must be a numeric string here, since parseDouble throws on null or bad text;
		// "30.5" plus 8.0 passes 38.5 to convertPrice. onBuyClick later drops the leading ￥.
		tv_allprice.setText("￥" + StringUtils.convertPrice(Double.parseDouble(bookPrice) + bookPosage));
		if (bookInfoLists != null && bookInfoLists.size() > 0)
		{
			ll_bookName.setVisibility(View.VISIBLE);
			this.bookNum = bookInfoLists.size();
			for (int i = 0; i < bookNum; i++)
			{
				BookListResponse.BookInfo bookInfo = bookInfoLists.get(i);
				// Any item without a bagId shows a toast and finishes the screen, and rows added
				// for earlier items stay in the container.
				if (StringUtils.isEmpty(bookInfo.bagId))
				{
					To.s("传入书籍Item参数书单Id为空！");
					finish();
					return;
				}
				View vBook = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_order_settle, null);
				ImageView ivCover = (ImageView) vBook.findViewById(R.id.iv_cover);
				ImageLoader.load(this, bookInfo.coverUrl, ivCover);
				((TextView) vBook.findViewById(R.id.tv_name)).setText(bookInfo.bookName);
				((TextView) vBook.findViewById(R.id.tv_sale_price)).setText("￥" + bookInfo.salePriceStr);
				((TextView) vBook.findViewById(R.id.tv_count)).setText("x " + bookInfo.count);
				// The last row hides its divider; with 3 books that happens at i == 2.
				if (i == bookNum - 1)
				{
					vBook.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
				}
				ll_bookName.addView(vBook);
			}
		}
		else
		{
			ll_bookName.setVisibility(View.GONE);
		}
	}

	private void getAddress()
	{
		// The dialog is dismissed in onNext or onError, whichever arrives.
		loadDialog.show();
		RemoteModel.instance().getAddressList().subscribe(new Observer<AddressResponse>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{
				job(d);
			}

			@Override
			public void onNext(AddressResponse addressResponse)
			{
				loadDialog.dismiss();
				// Code 100 is treated as success here and again for createOrder.
				if (addressResponse == null || addressResponse.code != 100)
				{
					To.s(R.string.request_data_error);
					return;
				}
				OrderSettlementActivity.this.addressResponse = addressResponse;
				if (addressResponse.data == null || addressResponse.data.size() <= 0)
				{
					To.s("地址信息为空哦");
					tv_no_address.setVisibility(View.VISIBLE);
					tv_address_title.setVisibility(View.INVISIBLE);
					tv_address_content.setVisibility(View.INVISIBLE);
				}
				else
				{
					dataList.clear();
					dataList.addAll(addressResponse.data);

					// Every address with ship_status "Y" overwrites the fields, so the last one
					// wins; if none is "Y", the fields stay null and buying is blocked until the
					// user picks an address.
					for (int i = 0; i < OrderSettlementActivity.this.addressResponse.data.size(); i++)
					{
						AddressResponse.Data data = OrderSettlementActivity.this.addressResponse.data.get(i);
						if (StringUtils.isEmpty(data.ship_status))
						{
							continue;
						}
						if (data.ship_status.equals("Y"))
						{
							ship_name = data.ship_name;
							ship_phone = data.ship_phone;
							ship_address = data.ship_address;
							area_name = data.area_name;
							tv_address_title.setText((data.ship_name + " " + data.ship_phone));
							tv_address_content.setText((data.area_name + "," + data.ship_address));
						}
					}
				}
			}

			@Override
			public void onError(Throwable e)
			{
				loadDialog.dismiss();
				To.s(R.string.request_data_error);
			}

			@Override
			public void onComplete()
			{

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any RESULT_OK carrying an "EXTRA_SELECTED_ADDR" entry
		// replaces the current address.
		if (resultCode == RESULT_OK && data != null)
		{
			AddressResponse.Data dataSelected = (AddressResponse.Data) data.getSerializableExtra("EXTRA_SELECTED_ADDR");
			if (dataSelected != null)
			{
				ship_name = dataSelected.ship_name;
				ship_phone = dataSelected.ship_phone;
				ship_address = dataSelected.ship_address;
				area_name = dataSelected.area_name;
				// Unlike getAddress, the title shows the name alone, without the phone.
				tv_address_title.setText(dataSelected.ship_name);
				tv_address_content.setText((dataSelected.area_name + "," + dataSelected.ship_address));
				tv_no_address.setVisibility(View.INVISIBLE);
				tv_address_title.setVisibility(View.VISIBLE);
				tv_address_content.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isWXAppInstalledAndSupported()
	{
		IWXAPI msgApi = getWXAPI();

		// Both checks must pass: WeChat must be installed and must report an API level of at least
		// PAY_SUPPORTED_SDK_INT.
		boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
			&& msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
		return sIsWXAppInstalledAndSupported;
	}

	/**
	 * 购买 点击事件
	 */
	private void onBuyClick()
	{
		// All four address parts are required, whether they came from the server default or from
		// the picker.
		if (ship_name == null || ship_address == null || area_name == null || ship_phone == null)
		{
			To.s("请添加收货地址");
			return;
		}
		if (NetworkUtils.isNetBreak())
		{
			To.s("请检测您的网络");
			return;
		}
		// From here on, every early return and every response path dismisses this dialog.
		loadDialog.show();
		if (bookInfoLists != null && bookInfoLists.size() > 0)
		{
			bookJsonLists.clear();
			BookBean bookBean = null;
			// Copies each BookInfo into a BookBean for the order's items, turning the numeric id
			// and salePrice into strings with + "".
			for (int i = 0; i < bookInfoLists.size(); i++)
			{
				bookBean = new BookBean();
				BookListResponse.BookInfo bookInfo = bookInfoLists.get(i);
				bookBean.id = bookInfo.id + "";
				bookBean.price = bookInfo.salePrice + "";
				bookBean.bookName = bookInfo.bookName + "";
				bookBean.bagId = bookInfo.bagId;
				bookBean.tpub = bookInfo.tpub;
				bookBean.count = bookInfo.count;
				bookJsonLists.add(bookBean);
			}
		}
		if ((ship_name != null)
			&& (ship_address != null)
			&& (area_name != null)
			&& (ship_phone != null))
		{
			OrderAddressBean addressBean = new OrderAddressBean();
			addressBean.ship_name = ship_name;
			addressBean.ship_address = ship_address;
			addressBean.area_name = area_name;
			addressBean.ship_phone = ship_phone;
			add_id = GsonUtil.toJson(addressBean);
		}
		OrderSettlementPayBean orderPayBean = new OrderSettlementPayBean();
		// Optional values are set only when present; absent ones keep the defaults of
		// OrderSettlementPayBean.
		if (bookId != 0)
		{
			orderPayBean.bagId = String.valueOf(bookId);
		}
		if (ship_phone != null)
		{
			orderPayBean.phone = ship_phone;
		}
		if (bookType != null)
		{
			orderPayBean.isbookbag = bookType;
		}
		if (!StringUtils.isEmpty(tv_allprice.getText()))
		{
			// The total is read back from the screen, and substring(1) strips the ￥ prefix, so
			// "￥38.50" is sent as "38.50".
			orderPayBean.total = tv_allprice.getText().toString().substring(1);
		}
		if (!StringUtils.isEmpty(bookPrice))
		{
			orderPayBean.price = bookPrice;
		}
		if (add_id != null)
		{
			orderPayBean.add_id = add_id;
		}
		if (bookTitle != null)
		{
			orderPayBean.bookBagName = bookTitle;
		}
		orderPayBean.pay_type = payType + "";
		orderPayBean.tpub = tpub;
		orderPayBean.postage = String.valueOf(bookPosage);
		orderPayBean.qty = String.valueOf(index);
		orderPayBean.appVersion = PacketUtils.getVersionName();
		if (bookJsonLists != null)
		{
			orderPayBean.items = bookJsonLists;
		}
		// Newlines are removed from the JSON before it is logged and sent.
		order_info = GsonUtil.toJson(orderPayBean).replace("\n", "");
		L.i("order_info=" + order_info);
		if (order_info == null)
		{
			loadDialog.dismiss();
			To.s("创建订单失败");
			return;
		}
		// The WeChat check runs only for payType 1, after the order JSON is built and before any
		// request.
		if(payType == 1 && !this.isWXAppInstalledAndSupported())
		{
			loadDialog.dismiss();
			To.s("您还未安装微信哦");
			return;
		}
		RemoteModel.instance().createOrder(order_info).subscribe(new Observer<OrderCreateResponse>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{
				job(d);
			}

			@Override
			public void onNext(OrderCreateResponse response)
			{
				loadDialog.dismiss();
				// The server's order data is passed on to OrderPayActivity unchanged; otherwise
				// the server message is shown, or the generic error if it is empty.
				if (response.code == 100 && response.data != null)
				{
					OrderPayActivity.start(OrderSettlementActivity.this, response.data);
				}
				else
				{
					To.s(!StringUtils.isEmpty(response.message) ? response.message : ResourceUtils.getString(R.string.request_data_error));
				}
			}

			@Override
			public void onError(Throwable e)
			{
				loadDialog.dismiss();
				To.s(R.string.request_data_error);
			}

			@Override
			public void onComplete()
			{

			}
		});
	}

	GenCallback<OrderCreateResponse> callback = new GenCallback<OrderCreateResponse>()
	{
		@Override
		public void onError(@Nullable Call call, @Nullable Exception e, int id)
		{
			loadDialog.dismiss();
			To.s(R.string.request_data_error);
		}

		@Override
		public void onResponse(OrderCreateResponse response, int id) throws Exception
		{
			loadDialog.dismiss();
			if (response.code == 100 && response.data != null)
			{
				OrderPayActivity.start(OrderSettlementActivity.this, response.data);
			}
			else
			{
				To.s(!StringUtils.isEmpty(response.message) ? response.message : ResourceUtils.getString(R.string.request_data_error));
			}
		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the WeChat API handle, if one was created.
		detachWXAPI();
	}

	private void detachWXAPI()
	{
		if(null != wxapi)
		{
			wxapi.detach();
			wxapi = null;
		}
	}

	/**
	 * Created and registered once on first use, then reused until detachWXAPI clears it.
	 */
	private IWXAPI getWXAPI()
	{
		if(null == wxapi)
		{
			wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
			wxapi.registerApp("YOUR_WX_APP_ID");
		}
		return wxapi;
	}
}
