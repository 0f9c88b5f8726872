/*
 * Shows a selected child's reading-ability analysis in one of three modes picked from a header
 * drop-down: per-dimension scores with a horizontal bar chart and a sortable table, a per-name
 * table of counts and scores, or three line charts over a month range. onCreate reads the child's
 * ids from ChildManager. getschoolyear then fetches the term list and selects its first entry.
 * getReadInfo requests data for the current _data_type, dates and _seach_type and feeds the JSON
 * into the shared list adapter or the charts. One ListView driven by popadapter serves as the
 * drop-down for terms and modes, switched by Choicetype, while ChangeTimePopupWindow edits the
 * chart mode's month range before refetching.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.tortelin.R;
import com.tortelin.bean.AnalysisSchoolYeadResponse;
import com.tortelin.bean.AnalysisTypeBResponse;
import com.tortelin.bean.AnalysisTypeCResponse;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.ReadAnalysisResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*读课分析*/
@Layout(R.layout.activity_readanalysis)
public class ReadAnalysisActivity extends BaseActivity {
    @Bind(R.id.image_readanaiysis_type)
    ImageView mImageReadanaiysisType;
    @Bind(R.id.readanaiysis_ll_type)
    LinearLayout mReadanaiysisLlType;
    @Bind(R.id.image_readanaiysis_all)
    ImageView mImageReadanaiysisAll;
    @Bind(R.id.tv_readanaiysis_all)
    TextView mTvReadanaiysisAll;
    @Bind(R.id.readanaiysis_ll_all)
    LinearLayout mReadanaiysisLlAll;
    @Bind(R.id.tv_readanaiysis_type)
    TextView mTvReadanaiysisType;
    /**
     * Table for mode "1". It shares mMlvadapter with mlv_typeb, and getReadInfo attaches the
     * adapter on the first response.
     */
    @Bind(R.id.lv_read_analysis)
    ListView mLvReadAnalysis;
    /**
     * The single drop-down list used for every header menu. popadapter decides its rows from
     * Choicetype, so its content changes without a second list.
     */
    @Bind(R.id.lv_listview_head_readanaiysis)
    ListView mLvListviewHeadReadanaiysis;
    @Bind(R.id.ll_read_analysis_yy)
    LinearLayout mLlReadAnalysisYy;
    @Bind(R.id.ll_read_analysis_rz)
    LinearLayout mLlReadAnalysisRz;
    @Bind(R.id.ll_read_analysis_fx)
    LinearLayout mLlReadAnalysisFx;
    @Bind(R.id.ll_read_analysis_lj)
    LinearLayout mLlReadAnalysisLj;
    @Bind(R.id.ll_read_analysis_pjcz)
    LinearLayout mLlReadAnalysisPjcz;
    @Bind(R.id.chart1)
    HorizontalBarChart mChart;
    @Bind(R.id.view_read_anaiysis)
    View mViewReadAnaiysis;
    @Bind(R.id.tv_read_adanlysis_yy)
    TextView mTvReadAdanlysisYy;
    @Bind(R.id.tv_read_adanlysis_rz)
    TextView mTvReadAdanlysisRz;
    @Bind(R.id.tv_read_adanlysis_fx)
    TextView mTvReadAdanlysisFx;
    @Bind(R.id.tv_read_adanlysis_lj)
    TextView mTvReadAdanlysisLj;
    @Bind(R.id.tv_read_adanlysis_pjcz)
    TextView mTvReadAdanlysisPjcz;
    /**
     * Table for mode "2". It uses the same mlvadapter instance as mLvReadAnalysis, and the adapter
     * picks columns from _data_type.
     */
    @Bind(R.id.lv_read_analysis_type_b)
    ListView mlv_typeb;

    /**
     * Overlay shown and hidden together with the drop-down list. Each open or close path toggles
     * both.
     */
    @Bind(R.id.ll_read_anaiysis_layout_gone)
    LinearLayout ll_layout_gone;

    /**
     * Tapping this area closes the drop-down and resets both header captions to their idle look.
     */
    @Bind(R.id.ll_read_anaiysis_layout_dimiss)
    LinearLayout ll_layout_dimiss;

    /**
     * Exactly one of these three panels is made visible by getReadInfo, matching _data_type "1",
     * "2" or "3".
     */
    @Bind(R.id.ll_show_typeA)
    LinearLayout ll_show_a;
    @Bind(R.id.ll_show_typeB)
    LinearLayout ll_show_b;
    @Bind(R.id.ll_show_typeC)
    LinearLayout ll_show_c;


    /**
     * lineChart1, lineChart2 and lineChart3 receive the series whose dataTotalOn is 1, 2 and 3
     * respectively, through setLineChart.
     */
    @Bind(R.id.lineChart1)
    LineChart lineChart1;
    @Bind(R.id.lineChart2)
    LineChart lineChart2;
    @Bind(R.id.lineChart3)
    LineChart lineChart3;

    @Bind(R.id.tv_read_adanlysis_type_c_week)
    TextView tv_week;
    @Bind(R.id.tv_read_adanlysis_type_c_mon)
    TextView tv_mon;
    @Bind(R.id.tv_read_analysis_type_c_time)
    TextView tv_type_c_time;

    /**
     * getStuId must run before init, because init checks _clz_id and _student_ids to decide
     * between fetching terms directly and asking ChildManager first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle("我的能力");
        getStuId();
        init();
    }

    /**
     * Restores both header captions and arrows to the idle colour and icon. It does not hide the
     * drop-down, so callers hide the list and overlay themselves.
     */
    private void initHeadView() {
        mTvReadanaiysisAll.setTextColor(ResourceUtils.getColor(R.color.text_content));
        mTvReadanaiysisType.setTextColor(ResourceUtils.getColor(R.color.text_content));
        mImageReadanaiysisAll.setImageResource(R.drawable.icon_select_arrow_default);
        mImageReadanaiysisType.setImageResource(R.drawable.icon_select_arrow_default);
    }

    /**
     * Both ids are kept as strings because they go straight into request parameters. init treats
     * either being empty as "child not yet known".
     */
    private String _clz_id;
    private String _student_ids;
    /**
     * Order matters: the drop-down position 0, 1, 2 is mapped to _data_type "1", "2", "3" in the
     * item click handler.
     */
    private List<String> typetasks = new ArrayList<String>();

    private int grade_id;
    private String childName = "";//小孩名称
    /**
     * 1 means the drop-down lists children from data, 2 means terms from Yeaddata, 3 means the
     * modes in typetasks. Both popadapter and the item click handler branch on it.
     */
    private int Choicetype = 0;//标志 根据点击的是哪个 来适配数据
    private popadapter mPopadapter = new popadapter();
    private mlvadapter mMlvadapter = new mlvadapter();
    private gvAdapter mgvadapter = new gvAdapter();
    /**
     * choicetwo and choicethree are the highlighted rows for the term and mode menus in
     * popadapter. choicetwo is reset to 0 whenever the term list is refetched, matching
     * getschoolyear's pick of entry 0.
     */
    private int choiceone = 0;//记录选中的孩子
    private int choicetwo = 0;//记录选择的类型
    private int choicethree = 0;

    /**
     * Holds "1", "2" or "3". It selects the visible panel, the request type, the parser in onNext
     * and the columns mlvadapter fills.
     */
    private String _data_type = "1";//默认为维度分析
    private boolean nameisshow = false;
    private boolean typeisshow = false;
    private boolean tasktypeisshow = false;
    /**
     * getschoolyear replaces this reference with the response's list, so it can become null;
     * popadapter checks for null before use.
     */
    private List<AnalysisSchoolYeadResponse.Data> Yeaddata = new ArrayList<AnalysisSchoolYeadResponse.Data>();


    /**
     * Request filters sent by getReadInfo. _school_yead is built as the term name plus "--Y", and
     * _seach_type stays empty for modes "1" and "2".
     */
    private String _end_date = "";
    private String _school_yead = "";
    private String _seach_type = "";
    private String _start_date = "";

    //图表数据的list
    private List<ReadAnalysisResponse.ListBean> mdatelist = new ArrayList<>();
    /**
     * Label order for the bar chart. studatmlist and datmlist are filled in the same order,
     * cognitive first and evaluation/creativity last, so index i of each refers to XStrs[i].
     */
    public static final String[] XStrs = {"认知", "理解", "分析", "应用", "评鉴/创造"};

    /**
     * datmlist holds the five average values used in axis labels, and studatmlist the child's five
     * values drawn as bars. getReadInfo refills both on each mode "1" response.
     */
    private List<Integer> datmlist = new ArrayList<Integer>();
    private List<Integer> studatmlist = new ArrayList<Integer>();
    private boolean first = true;
    private List<AnalysisTypeBResponse.DataBean> mlvbdata = new ArrayList<>();
    /**
     * Remembers the week (1) or month (2) choice as an int. It is copied into _seach_type only
     * when chart mode is entered while _seach_type is empty.
     */
    private int seach_type = 1;//时间条件 默认为周1
    private int mclicknum = -1;

    /**
     * Children shown when Choicetype is 1. getStuId fills it only when ChildManager's list is
     * non-empty, otherwise it stays as it was.
     */
    private List<ChildListResponse.Child> data = new ArrayList<>();

    private String arrIncomeY="";
    private String arrIncomeM="";
    private int Timetype = 0;

    /**
     * Sets up the mode names and the first data request, then wires every header, sort and time
     * listener. The three typetasks entries must be added before the drop-down can show mode rows.
     */
    private void init() {
        typetasks.add("维度分析");
        typetasks.add("数据分析");
        typetasks.add("图表分析");

        mChart.setNoDataText("数据加载中...");

        // With network and both ids known, the term list is fetched at once. With an id missing,
        // getClassInfo resolves the child asynchronously and then calls getschoolyear itself.
        if (!NetworkUtils.isNetBreak()) {
            if (!StringUtils.isEmpty(_clz_id) && !StringUtils.isEmpty(_student_ids)) {
                getschoolyear();
            } else {
                getClassInfo();
            }
        } else {
            To.s(R.string.network_break);
        }


        // One click handler serves all three menus. Choicetype, set when a header was opened,
        // tells which list position means what.
        mLvListviewHeadReadanaiysis.setAdapter(mPopadapter);
        mLvListviewHeadReadanaiysis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a child stores it in ChildManager and switches the ids. Modes "1" and
                // "2" refetch terms, which restarts at the first term, while mode "3" keeps the
                // current month range and refetches data only.
                if (Choicetype == 1) {//点击的名称
                    choiceone = position;
                    ChildListResponse.Child data1 = data.get(position);
                    ChildManager.get().setSelectedChild(data1.id);//把选择的小孩存起来
                    _clz_id = String.valueOf(data1.clzId);
                    _student_ids = String.valueOf(data1.id);

                    if ("1".equals(_data_type)) {
                        choicetwo = 0;
                        getschoolyear();
                    } else if ("2".equals(_data_type)) {
                        choicetwo = 0;
                        getschoolyear();
                    } else if ("3".equals(_data_type)) {
                        getReadInfo();
                    }


                } else if (Choicetype == 2) {//点击的类型
                    // For any mode, the picked term supplies the name and date range. getReadInfo
                    // then uses these instead of the first term chosen by getschoolyear.
                    choicetwo = position;
                    mTvReadanaiysisType.setText(Yeaddata.get(position).name);

                    if ("1".equals(_data_type)) {
                        _school_yead = Yeaddata.get(position).name + "--" + "Y";
                        _end_date = Yeaddata.get(position).endDate;
                        _start_date = Yeaddata.get(position).startDate;
                        _seach_type = "";
                    } else if ("2".equals(_data_type)) {
                        _school_yead = Yeaddata.get(position).name + "--" + "Y";
                        _end_date = Yeaddata.get(position).endDate;
                        _start_date = Yeaddata.get(position).startDate;
                        _seach_type = "";
                    } else if ("3".equals(_data_type)) {
                        // Unlike the other two branches, _seach_type is left as it is here, so
                        // chart mode keeps its week or month filter after a term change.
                        _school_yead = Yeaddata.get(position).name + "--" + "Y";

                        _end_date = Yeaddata.get(position).endDate;
                        _start_date = Yeaddata.get(position).startDate;

                    }
                    // The range label is updated for every mode, although only the mode "3" panel
                    // shows it.
                    tv_type_c_time.setText(_start_date+"至"+_end_date);
                    getReadInfo();

                } else if (Choicetype == 3) {//点击的分析方式
                    // Picking a mode updates the caption and fixes _data_type before any request,
                    // since getReadInfo and its response both read _data_type.
                    choicethree = position;
                    mTvReadanaiysisAll.setText(typetasks.get(position));

                    // Modes "1" and "2" need no week/month filter, so _seach_type is cleared and
                    // the term list refetched. getschoolyear's first term then sets the dates.
                    if (position == 0) {
                        _data_type = "1";
                        _seach_type = "";
                        choicetwo = 0;
                        getschoolyear();//用于获取时间范围
                    } else if (position == 1) {
                        _data_type = "2";
                        _seach_type = "";
                        choicetwo = 0;
                        getschoolyear();
                    } else if (position == 2) {
                        _data_type = "3";
                        // Entering chart mode restores the last week/month choice only if no
                        // filter is active. For example, with seach_type 2 and _seach_type empty,
                        // the request is sent with "2".
                        if(_seach_type.isEmpty()) {
                            _seach_type = String.valueOf(seach_type);
                        }
                        // Chart mode starts with a range from the previous month to the current
                        // month. Calendar.MONTH is zero-based, hence the +1, so March gives
                        // mendmon 3.
                        Calendar calendar = Calendar.getInstance();
                        mendYear = calendar.get(Calendar.YEAR);
                        mendmon = calendar.get(Calendar.MONTH)+1;

                        mstartYear = mendYear;
                        String endmonth = "";
                        String startmon = "";
                        if (mendmon < 10) {
                            endmonth = "0" + String.valueOf(mendmon);
                        } else {
                            endmonth = String.valueOf(mendmon);
                        }

                        // January wraps to December of the previous year: in year Y, January gives
                        // start "(Y-1)-12" and end "Y-01". Any other month, such as March, gives
                        // start "Y-02" and end "Y-03".
                        if (mendmon == 1) {
                            mstartmon = 12;
                            mstartYear -= 1;
                        } else {
                            mstartmon = mendmon - 1;
                        }

                        if (mstartmon < 10) {
                            startmon = "0" + String.valueOf(mstartmon);
                        } else {
                            startmon = String.valueOf(mstartmon);
                        }

                        // Dates are year-month strings with two-digit months, the same format the
                        // time popup's done button produces.
                        _end_date = mendYear + "-" + endmonth;
                        _start_date = mstartYear + "-" + startmon;
                        tv_type_c_time.setText(_start_date+"至"+_end_date);
                        getReadInfo();

                    }
                }

                // Whatever was picked, all menus are marked closed, headers reset and the list
                // hidden. The table adapter is notified because _data_type may have changed its
                // columns.
                nameisshow = false;
                typeisshow = false;
                tasktypeisshow = false;
                initHeadView();
                mLvListviewHeadReadanaiysis.setVisibility(View.GONE);
                ll_layout_gone.setVisibility(View.GONE);
                mMlvadapter.notifyDataSetChanged();
            }
        });


        ll_layout_dimiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLvListviewHeadReadanaiysis.setVisibility(View.GONE);
                ll_layout_gone.setVisibility(View.GONE);
                nameisshow = false;
                typeisshow = false;
                tasktypeisshow = false;
                initHeadView();
            }
        });

        // Toggles the term menu. Opening it closes the mode menu's look and sets Choicetype 2 so
        // popadapter lists Yeaddata; clicking again closes it.
        mReadanaiysisLlType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mTvReadanaiysisAll.setTextColor(ResourceUtils.getColor(R.color.text_content));
                mImageReadanaiysisAll.setImageResource(R.drawable.icon_select_arrow_default);
                nameisshow = false;
                tasktypeisshow = false;

                if (typeisshow == true) {
                    mLvListviewHeadReadanaiysis.setVisibility(View.GONE);
                    ll_layout_gone.setVisibility(View.GONE);
                    mTvReadanaiysisType.setTextColor(ResourceUtils.getColor(R.color.text_content));
                    mImageReadanaiysisType.setImageResource(R.drawable.icon_select_arrow_default);
                    typeisshow = false;
                } else {
                    typeisshow = true;
                    if (data != null) {
                        Choicetype = 2;
                    }
                    mTvReadanaiysisType.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                    mImageReadanaiysisType.setImageResource(R.drawable.icon_select_arrow_press);
                    mLvListviewHeadReadanaiysis.setVisibility(View.VISIBLE);
                    ll_layout_gone.setVisibility(View.VISIBLE);
                    mPopadapter.notifyDataSetChanged();
                }
            }
        });

        // Toggles the mode menu in the same way as the term header, with Choicetype 3 so
        // popadapter lists typetasks.
        mReadanaiysisLlAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mImageReadanaiysisType.setImageResource(R.drawable.icon_select_arrow_default);
                mTvReadanaiysisType.setTextColor(ResourceUtils.getColor(R.color.text_content));
                nameisshow = false;
                typeisshow = false;

                if (tasktypeisshow == true) {
                    mLvListviewHeadReadanaiysis.setVisibility(View.GONE);
                    ll_layout_gone.setVisibility(View.GONE);
                    mTvReadanaiysisAll.setTextColor(ResourceUtils.getColor(R.color.text_content));
                    mImageReadanaiysisAll.setImageResource(R.drawable.icon_select_arrow_default);
                    tasktypeisshow = false;
                } else {
                    tasktypeisshow = true;
                    if (data != null) {
                        Choicetype = 3;
                    }
                    mTvReadanaiysisAll.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                    mImageReadanaiysisAll.setImageResource(R.drawable.icon_select_arrow_press);
                    mLvListviewHeadReadanaiysis.setVisibility(View.VISIBLE);
                    ll_layout_gone.setVisibility(View.VISIBLE);
                    mPopadapter.notifyDataSetChanged();

                }
            }
        });


        Drawable drawableup = ResourceUtils.getDrawable(R.drawable.read_up);
        Drawable drawabledown = ResourceUtils.getDrawable(R.drawable.read_down);

        // setCompoundDrawables draws a drawable within its bounds, so the bounds are set here to
        // the drawable's own minimum size. Without them the arrows would have empty bounds and not
        // show.
        drawableup.setBounds(0, 0, drawableup.getMinimumWidth(), drawableup.getMinimumHeight());
        drawabledown.setBounds(0, 0, drawabledown.getMinimumWidth(), drawabledown.getMinimumHeight());

        // Each of the five column headers follows the same pattern: its own caption gets the up
        // arrow and green text, the others get the down arrow. mdatelist is then sorted descending
        // by that header's field. This one sorts by applicationValue.
        mLlReadAnalysisYy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvReadAdanlysisYy.setCompoundDrawables(null, null, drawableup, null);
                mTvReadAdanlysisYy.setTextColor(ResourceUtils.getColor(R.color.text_green));

                mTvReadAdanlysisLj.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisLj.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisFx.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisFx.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisRz.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisRz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisPjcz.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisPjcz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));

                // With an empty list nothing is sorted, but the header look still changes.
                if (mdatelist.size() > 0) {
                    // Sorted ascending, then reversed to get descending order. For values 3, 9, 5
                    // the sort gives 3, 5, 9 and the reverse gives 9, 5, 3. Equal values stay
                    // together but their relative order is flipped by the reverse.
                    Collections.sort(mdatelist, new Comparator<ReadAnalysisResponse.ListBean>() {
                        @Override
                        public int compare(ReadAnalysisResponse.ListBean p1, ReadAnalysisResponse.ListBean p2) {
                            if (p1.applicationValue > p2.applicationValue) {
                                return 1;
                            }else if (p1.applicationValue == p2.applicationValue) {
                                return 0;
                            }
                            return -1;
                        }
                    });
                    Collections.reverse(mdatelist);
                    mMlvadapter.notifyDataSetChanged();
                }
            }
        });
        // Sorts the mode "1" table descending by analysisValue.
        mLlReadAnalysisFx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvReadAdanlysisYy.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisYy.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));

                mTvReadAdanlysisLj.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisLj.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisFx.setCompoundDrawables(null, null, drawableup, null);
                mTvReadAdanlysisFx.setTextColor(ResourceUtils.getColor(R.color.text_green));
                mTvReadAdanlysisRz.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisRz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisPjcz.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisPjcz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                if (mdatelist.size() > 0) {
                    Collections.sort(mdatelist, new Comparator<ReadAnalysisResponse.ListBean>() {
                        @Override
                        public int compare(ReadAnalysisResponse.ListBean p1, ReadAnalysisResponse.ListBean p2) {
                            if (p1.analysisValue > p2.analysisValue) {
                                return 1;
                            }else if (p1.analysisValue == p2.analysisValue) {
                                return 0;
                            }
                            return -1;
                        }
                    });
                    Collections.reverse(mdatelist);
                    mMlvadapter.notifyDataSetChanged();
                }
            }
        });
        // Sorts the mode "1" table descending by cognitiveValue.
        mLlReadAnalysisRz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvReadAdanlysisYy.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisYy.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisLj.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisLj.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisFx.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisFx.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisRz.setCompoundDrawables(null, null, drawableup, null);
                mTvReadAdanlysisRz.setTextColor(ResourceUtils.getColor(R.color.text_green));
                mTvReadAdanlysisPjcz.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisPjcz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                if (mdatelist.size() > 0) {
                    Collections.sort(mdatelist, new Comparator<ReadAnalysisResponse.ListBean>() {
                        @Override
                        public int compare(ReadAnalysisResponse.ListBean p1, ReadAnalysisResponse.ListBean p2) {
                            if (p1.cognitiveValue > p2.cognitiveValue) {
                                return 1;
                            }else if (p1.cognitiveValue == p2.cognitiveValue) {
                                return 0;
                            }
                            return -1;
                        }
                    });
                    Collections.reverse(mdatelist);
                    mMlvadapter.notifyDataSetChanged();
                }
            }
        });
        // Sorts the mode "1" table descending by understandingValue.
        mLlReadAnalysisLj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvReadAdanlysisYy.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisYy.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisLj.setCompoundDrawables(null, null, drawableup, null);
                mTvReadAdanlysisLj.setTextColor(ResourceUtils.getColor(R.color.text_green));
                mTvReadAdanlysisFx.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisFx.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisRz.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisRz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisPjcz.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisPjcz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));

                if (mdatelist.size() > 0) {
                    Collections.sort(mdatelist, new Comparator<ReadAnalysisResponse.ListBean>() {
                        @Override
                        public int compare(ReadAnalysisResponse.ListBean p1, ReadAnalysisResponse.ListBean p2) {
                            if (p1.understandingValue > p2.understandingValue) {
                                return 1;
                            }else if (p1.understandingValue == p2.understandingValue) {
                                return 0;
                            }
                            return -1;
                        }
                    });
                    Collections.reverse(mdatelist);
                    mMlvadapter.notifyDataSetChanged();

                }
            }
        });
        // Sorts the mode "1" table descending by evaluationCreativityValue.
        mLlReadAnalysisPjcz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvReadAdanlysisYy.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisYy.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisLj.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisLj.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisFx.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisFx.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisRz.setCompoundDrawables(null, null, drawabledown, null);
                mTvReadAdanlysisRz.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                mTvReadAdanlysisPjcz.setCompoundDrawables(null, null, drawableup, null);
                mTvReadAdanlysisPjcz.setTextColor(ResourceUtils.getColor(R.color.text_green));
                if (mdatelist.size() > 0) {
                    Collections.sort(mdatelist, new Comparator<ReadAnalysisResponse.ListBean>() {
                        @Override
                        public int compare(ReadAnalysisResponse.ListBean p1, ReadAnalysisResponse.ListBean p2) {
                            if (p1.evaluationCreativityValue > p2.evaluationCreativityValue) {
                                return 1;
                            }else if (p1.evaluationCreativityValue == p2.evaluationCreativityValue) {
                                return 0;
                            }
                            return -1;
                        }
                    });
                    Collections.reverse(mdatelist);
                    mMlvadapter.notifyDataSetChanged();

                }
            }
        });


        //时间类型的点击事件
        tv_week.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // seach_type is recorded even when nothing else happens. The button styles and
                // refetch only run when switching from month ("2"), so a repeated tap on week
                // sends no request.
                seach_type=1;
                if("2".equals(_seach_type)) {
                    tv_week.setBackgroundResource(R.drawable.read_analysis_bt_week_yellow);
                    tv_week.setTextColor(ResourceUtils.getColor(R.color.white));
                    tv_mon.setBackgroundResource(R.drawable.read_analysis_bt_mon_white);
                    tv_mon.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                    _seach_type = "1";
                    getReadInfo();
                }
            }
        });
        tv_mon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The month counterpart of the week button: it refetches only when the current
                // filter is week ("1").
                seach_type=2;
                if("1".equals(_seach_type)) {
                    tv_mon.setBackgroundResource(R.drawable.read_analysis_bt_mon_yellow);
                    tv_mon.setTextColor(ResourceUtils.getColor(R.color.white));
                    tv_week.setBackgroundResource(R.drawable.read_analysis_bt_week_white);
                    tv_week.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                    _seach_type = "2";
                    getReadInfo();
                }
            }
        });

        // Each tap builds a new popup. It starts from the current mstart and mend fields, which
        // chart-mode entry or earlier edits have set.
        tv_type_c_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeTimePopupWindow changeTimePopupWindow = new ChangeTimePopupWindow(ReadAnalysisActivity.this);
                changeTimePopupWindow.showAtLocation(tv_type_c_time,
                        Gravity.BOTTOM, 0, 0);

            }
        });

    }

    /**
     * Draws the horizontal bar chart from studatmlist, labelling each bar with its XStrs name and
     * the matching average from datmlist. lenght must not exceed the size of studatmlist;
     * getReadInfo passes datmlist.size(), which is 5 after a full response.
     */
    private void setHMPDate(int lenght) {
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setTouchEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawGridBackground(false);

        XAxis xl = mChart.getXAxis();//底部坐标
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public int getDecimalDigits() {
                return 0;
            }
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Bars sit at x = 0, 10, 20…, so the x value is divided by 10 to get the index.
                // The cast binds before the division: 20.0 becomes 20, then 2, giving XStrs[2]
                // followed by datmlist.get(2) in brackets.
                int intValue = (int) value / 10;
                return XStrs[intValue] + "(" + datmlist.get(intValue) + ")";
            }

        });
        YAxis yl = mChart.getAxisLeft();//左边竖坐标
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        // Both vertical axes are pinned to the same 0 to 110 range, so the two sides of the chart
        // always show matching scales.
        yl.setAxisMinimum(0f);
        yl.setAxisMaxValue(110f);
        YAxis yr = mChart.getAxisRight();//右边竖坐标
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);
        yr.setAxisMinimum(0f);
        yr.setAxisMaxValue(110f);
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        // Entry i is placed at x = i * 10, the spacing the label formatter above undoes.
        for (int i = 0; i < lenght; i++) {
            yVals1.add(new BarEntry(i * 10, studatmlist.get(i)));
        }


        BarDataSet set1 = new BarDataSet(yVals1, childName);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        // A bar width of 9 against a spacing of 10 leaves a gap of one unit between neighbouring
        // bars.
        data.setBarWidth(9f);
        mChart.getLegend().setEnabled(false);
        mChart.setFitBars(true);

        mChart.setData(data);
        mChart.animateY(2500);

        // Flips each data set's border width: 1 becomes 0, and any other value becomes 1.
        for (IBarDataSet set : mChart.getData().getDataSets()) {
            ((BarDataSet) set).setBarBorderWidth(set.getBarBorderWidth() == 1.f ? 0.f : 1.f);
        }

    }


    /**
     * Reads the already-selected child synchronously. It leaves the ids empty when ChildManager
     * has no selection, which makes init go through getClassInfo.
     */
    private void getStuId() {
        ChildListResponse.Child selectedChild = ChildManager.get().getSelectedChild();
        if (selectedChild != null) {
            _student_ids = selectedChild.id + "";
            grade_id = selectedChild.gradeDsid;
            _clz_id = selectedChild.clzId + "";
            childName = selectedChild.fullName;
            ChildListResponse childList = ChildManager.get().getChildList();
            // The child list is copied only when non-empty, so an empty or missing list keeps
            // whatever data already held.
            if (childList != null && childList.data != null && childList.data.size()>0) {
                data.clear();
                data.addAll(childList.data);
            }
        }
    }

    /**
     * Asks ChildManager for the selected child through a callback. On success it fills the ids and
     * name and continues with getschoolyear; a null child ends the chain with an error message.
     */
    private void getClassInfo() {
        if (NetworkUtils.isNetBreak()) {
            To.s(R.string.network_break);
            return;
        }

        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse.Child selectedChild) {
                if (null != selectedChild) {
                    _clz_id = selectedChild.clzId + "";
                    _student_ids = selectedChild.id + "";
                    childName = selectedChild.fullName;
                    getschoolyear();
                } else {
                    To.s(R.string.request_data_error);
                }
            }
        });
    }


    /**
     * Fetches the terms for _student_ids and selects the first one. It does not show loadDialog;
     * only the following getReadInfo call does.
     */
    private void getschoolyear() {

        if (NetworkUtils.isNetBreak()) {
            To.s(R.string.network_break);
            return;
        }

        RemoteModel.instance().getReadAnalysisSchoolYear(_student_ids).subscribe(new Observer<AnalysisSchoolYeadResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(AnalysisSchoolYeadResponse response) {
                // A response with any code other than 100 is ignored silently. With code 100,
                // Yeaddata takes the response list even when that list is null or empty.
                if (response != null && response.code == 100) {
                    Yeaddata = response.data;
                    if (Yeaddata != null && Yeaddata.size() != 0) {
                        // The first term becomes the active filter, and its name plus "--Y" forms
                        // _school_yead; a term named A gives "A--Y". An empty list stops here, so
                        // no data request is made.
                        _school_yead = Yeaddata.get(0).name + "--" + "Y";
                        _end_date = Yeaddata.get(0).endDate;
                        _start_date = Yeaddata.get(0).startDate;
                        mTvReadanaiysisType.setText(Yeaddata.get(0).name);
                        getReadInfo();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                To.s(R.string.request_data_error);
            }

            @Override
            public void onComplete() {

            }

        });

    }

    /**
     * Requests analysis data for the current filters and routes the reply by _data_type. The check
     * of _data_type happens again when the response arrives, so the parser used depends on the
     * mode at that moment.
     */
    private void getReadInfo() {
        if (NetworkUtils.isNetBreak()) {
            To.s(R.string.network_break);
            return;
        }
        loadDialog.show();

        // The panel is switched before the request, so the user sees the new mode's area while
        // loading.
        if("1".equals(_data_type)) {
            ll_show_a.setVisibility(View.VISIBLE);
            ll_show_b.setVisibility(View.GONE);
            ll_show_c.setVisibility(View.GONE);
        }else if("2".equals(_data_type)) {
            ll_show_a.setVisibility(View.GONE);
            ll_show_b.setVisibility(View.VISIBLE);
            ll_show_c.setVisibility(View.GONE);
        }else if("3".equals(_data_type)) {
            ll_show_a.setVisibility(View.GONE);
            ll_show_b.setVisibility(View.GONE);
            ll_show_c.setVisibility(View.VISIBLE);
        }


        // Argument order is data type, end date, term, search type, start date, student ids; every
        // value comes from the activity fields at call time.
        RemoteModel.instance().getReadAnalysisInfoData(_data_type, _end_date, _school_yead, _seach_type, _start_date, _student_ids).subscribe(new Observer<JSONObject>
                () {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(JSONObject jsobj) {
                // The dialog is dismissed before any check, so every response path, including the
                // early return, closes it.
                loadDialog.dismiss();
                // A code other than 100 ends processing with an error message. If "code" cannot be
                // read, the exception is printed and parsing continues below, where each parser
                // checks the code again.
                try {
                    if (jsobj.getInt("code") != 100) {
                        To.s(R.string.request_data_error);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if("1".equals(_data_type)){
                    ReadAnalysisResponse readAnalysisResponse = GsonUtil.fromJson(jsobj.toString(), ReadAnalysisResponse.class);
                    if (readAnalysisResponse != null && readAnalysisResponse.code == 100) {
                        ReadAnalysisResponse.Data DataBean = readAnalysisResponse.data;
                        if (DataBean != null) {
                            // The old rows are cleared whenever the response has a data object, so
                            // a null list leaves the table empty rather than stale.
                            mdatelist.clear();
                            List<ReadAnalysisResponse.ListBean> list = DataBean.list;
                            if (list != null) {
                                mdatelist.addAll(list);
                            }
                            // The adapter is attached on the first response and only notified
                            // afterwards. The list height is recomputed from its children each
                            // time, since the table sits inside a larger scrolling layout.
                            if(mLvReadAnalysis != null){
                                if(mLvReadAnalysis.getAdapter() != null && mLvReadAnalysis.getAdapter() == mMlvadapter){
                                    mMlvadapter.notifyDataSetChanged();
                                }else{
                                    mLvReadAnalysis.setAdapter(mMlvadapter);
                                }
                                ViewUtils.setListViewHeightBasedOnChildren(mLvReadAnalysis);
                            }
                            // The child's values feed studatmlist and the averages feed datmlist.
                            // Both are filled in XStrs order: cognitive, understanding, analysis,
                            // application, evaluation/creativity.
                            ReadAnalysisResponse.StuMapBean stuMapDataBean = DataBean.stuMap;
                            if (stuMapDataBean != null) {
                                ReadAnalysisResponse.UserBean userBean = stuMapDataBean.user;
                                if (userBean != null) {
                                    studatmlist.clear();
                                    int cognitive_value = userBean.cognitive_value;
                                    studatmlist.add(cognitive_value);
                                    int understanding_value = userBean.understanding_value;
                                    studatmlist.add(understanding_value);
                                    int analysis_value = userBean.analysis_value;
                                    studatmlist.add(analysis_value);
                                    int application_value = userBean.application_value;
                                    studatmlist.add(application_value);
                                    int evaluation_creativity_value = userBean.evaluation_creativity_value;
                                    studatmlist.add(evaluation_creativity_value);

                                }

                                ReadAnalysisResponse.AvgBean avgBean = stuMapDataBean.avg;
                                if (avgBean != null) {
                                    datmlist.clear();
                                    int cognitive_value = avgBean.cognitive_value;
                                    datmlist.add(cognitive_value);
                                    int understanding_value = avgBean.understanding_value;
                                    datmlist.add(understanding_value);
                                    int analysis_value = avgBean.analysis_value;
                                    datmlist.add(analysis_value);
                                    int application_value = avgBean.application_value;
                                    datmlist.add(application_value);
                                    int evaluation_creativity_value = avgBean.evaluation_creativity_value;
                                    datmlist.add(evaluation_creativity_value);
                                    // The chart is drawn only when averages exist. It reads
                                    // studatmlist by index, so that list must already hold five
                                    // entries from this or an earlier response.
                                    setHMPDate(datmlist.size());
                                }
                            }
                        }
                    }
                }else if("2".equals(_data_type)) {
                    // Mode "2" rows replace mlvbdata, and the same mMlvadapter is attached to
                    // mlv_typeb, where getView reads the mode "2" fields.
                    AnalysisTypeBResponse analysisTypeBResponse = GsonUtil.fromJson(jsobj.toString(), AnalysisTypeBResponse.class);
                    if(analysisTypeBResponse != null && analysisTypeBResponse.code == 100) {
                        mlvbdata.clear();
                        List<AnalysisTypeBResponse.DataBean> data = analysisTypeBResponse.data;
                        if(data != null) {
                            mlvbdata.addAll(data);
                        }
                        if (mlvbdata != null) {
                            if(mlv_typeb.getAdapter() != null && mlv_typeb.getAdapter() == mMlvadapter){
                                mMlvadapter.notifyDataSetChanged();
                            }else{
                                mlv_typeb.setAdapter(mMlvadapter);
                            }
                            ViewUtils.setListViewHeightBasedOnChildren(mlv_typeb);
                        }
                    }

                }else if("3".equals(_data_type)) {
                    // Mode "3" returns several series, each tagged with dataTotalOn 1, 2 or 3.
                    // Each tagged series replaces the stored list for that chart and redraws it;
                    // series with other tags are skipped.
                    AnalysisTypeCResponse analysisTypeCResponse = GsonUtil.fromJson(jsobj.toString(),
                            AnalysisTypeCResponse.class);
                    if(analysisTypeCResponse != null && analysisTypeCResponse.code == 100) {
                        List<AnalysisTypeCResponse.Data> datas = analysisTypeCResponse.data;
                        if(datas != null){
                            for(int i = 0;i<datas.size();i++){
                                AnalysisTypeCResponse.Data dataBean = datas.get(i);
                                if(dataBean != null) {
                                    int dataTotalOn = dataBean.dataTotalOn;
                                    if(dataTotalOn == 1){
                                        dataTotalA = dataBean.dataTotal;
                                        if(dataTotalA != null){
                                            randomNumbersTabA = new float[dataTotalA.size()];
                                            for(int j = 0;j<dataTotalA.size();j++){
                                                String name = dataTotalA.get(j).name;
                                                // Only series 1 is scaled down by 10000, matching
                                                // setLineChart; for example a value of 25000 is
                                                // stored as 2.5.
                                                double value = dataTotalA.get(j).value/10000f;
                                                randomNumbersTabA[j] = (float)value;
                                            }
                                            setLineChart(dataTotalOn);
                                        }
                                    }else if(dataTotalOn == 2){
                                        dataTotalB = dataBean.dataTotal;
                                        if(dataTotalB != null){
                                            randomNumbersTabB = new float[dataTotalB.size()];
                                            for(int j = 0;j<dataTotalB.size();j++){
                                                String name = dataTotalB.get(j).name;
                                                double value = dataTotalB.get(j).value;
                                                randomNumbersTabB[j] = (float)value;
                                            }
                                            setLineChart(dataTotalOn);
                                        }
                                    }else if(dataTotalOn == 3){
                                        dataTotalC = dataBean.dataTotal;
                                        if(dataTotalC != null){
                                            randomNumbersTabC = new float[dataTotalC.size()];
                                            for(int j = 0;j<dataTotalC.size();j++){
                                                String name = dataTotalC.get(j).name;
                                                double value = dataTotalC.get(j).value;
                                                randomNumbersTabC[j] = (float)value;
                                            }
                                            setLineChart(dataTotalOn);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                To.s(R.string.request_data_error);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Latest point lists per line chart, kept so setLineChart can look up the list for a given
     * dataTotalOn.
     */
    private List<AnalysisTypeCResponse.DataTotalBean> dataTotalA;
    private List<AnalysisTypeCResponse.DataTotalBean> dataTotalB;
    private List<AnalysisTypeCResponse.DataTotalBean> dataTotalC;

    private float[] randomNumbersTabA;
    private float[] randomNumbersTabB;
    private float[] randomNumbersTabC;
    /**
     * Builds one line chart from the stored series for dataTotalOn. Any value other than 1, 2 or 3
     * leaves dataTotal null and returns before the chart is touched.
     */
    private void setLineChart(int dataTotalOn) {
        List<AnalysisTypeCResponse.DataTotalBean> dataTotal = null;
        LineChart lineChart = null;
        switch (dataTotalOn) {
            case 1:
                dataTotal = dataTotalA;
                lineChart = lineChart1;
                break;
            case 2:
                dataTotal = dataTotalB;
                lineChart = lineChart2;
                break;
            case 3:
                dataTotal = dataTotalC;
                lineChart = lineChart3;
                break;
        }
        if (dataTotal == null) {
            return;
        }
        List<Entry> entries = new ArrayList<Entry>();
        // Points are placed at x = 0, 1, 2… in list order. Series 1 is divided by 10000 (25000
        // plots as 2.5), while the others plot their raw value.
        for (int j = 0; j < dataTotal.size(); j++) {
                if(dataTotalOn == 1){
                    entries.add(new Entry(j, dataTotal.get(j).value / 1.0f / 10000));
                }else {
                    entries.add(new Entry(j, dataTotal.get(j).value * 1.0f));
                }
        }
        // The formatter turns an x position back into the point's name. An index at or beyond the
        // list size, such as an axis tick past the last point, gets an empty label.
        final List<AnalysisTypeCResponse.DataTotalBean> finalDataTotal1 = dataTotal;
        IAxisValueFormatter iAxisValueFormatter = new IAxisValueFormatter() {
            @Override
            public int getDecimalDigits() {
                return 0;
            }
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int intValue = (int) value;
                if (finalDataTotal1.size() <= intValue) {
                    return "";
                } else {
                    return finalDataTotal1.get(intValue).name;
                }
            }
        };
        lineChart.setTouchEnabled(false);
        lineChart.setDescription(null);
        lineChart.getLegend().setEnabled(false);
        lineChart.getAxisLeft().setTextColor(ResourceUtils.getColor(R.color.text_content));
        lineChart.getAxisRight().setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        // Granularity 1 keeps the axis from labelling fractional positions, so each label lines up
        // with one point.
        xAxis.setGranularity(1f);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ResourceUtils.getColor(R.color.text_auxiliary1));
        xAxis.setValueFormatter(iAxisValueFormatter);
        lineChart.getAxisLeft().setAxisMinimum(0f);
        LineDataSet lineDataSet;
        lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setDrawValues(true);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setLineWidth(3f);
        lineDataSet.setCircleRadius(4f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(ResourceUtils.getColor(R.color.colorPrimary));
        lineDataSet.setColor(ResourceUtils.getColor(R.color.text_green));
        // This later call overrides the earlier setDrawValues(true), so point values are not
        // drawn.
        lineDataSet.setDrawValues(false);
        ArrayList<ILineDataSet> dataSets = null;
        if (dataSets == null) {
            dataSets = new ArrayList<ILineDataSet>();
        }
        dataSets.add(lineDataSet);
        LineData lineData = new LineData(dataSets);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    /**
     * Row holder for both table modes. The constructor binds the views and stores itself as the
     * view's tag, which getView reads back on reuse.
     */
    class lvViewholder {
        @Bind(R.id.tv_read_adanlysis_item_name)
        TextView tv_item_name;
        /*应用*/
        @Bind(R.id.tv_read_adanlysis_item_yy)
        TextView tv_item_yy;
        /*认知*/
        @Bind(R.id.tv_read_adanlysis_item_rz)
        TextView tv_item_rz;
        /*理解*/
        @Bind(R.id.tv_read_adanlysis_item_lj)
        TextView tv_item_lj;
        /*分析*/
        @Bind(R.id.tv_read_adanlysis_item_fx)
        TextView tv_item_fx;
        /*评鉴/创造*/
        @Bind(R.id.tv_read_adanlysis_item_pjcz)
        TextView tv_item_pjcz;

        View convertView;

        public lvViewholder(View convertView) {
            this.convertView = convertView;
            ButterKnife.bind(this, this.convertView);
            convertView.setTag(this);
        }
    }

    /**
     * Feeds both tables. It reads mdatelist for mode "1" and mlvbdata for mode "2", and reports
     * zero rows in any other mode.
     */
    private class mlvadapter extends BaseAdapter {

        @Override
        public int getCount() {
            if("1".equals(_data_type)) {
                if (mdatelist != null) {
                    return mdatelist.size();
                }
            }else if("2".equals(_data_type)) {
                if(mlvbdata != null) {
                    return mlvbdata.size();
                }
            }

            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(ReadAnalysisActivity.this).inflate(R.layout.activity_read_analysis_lv_item, null);
                new lvViewholder(view);
            }
            // A recycled row already carries its holder in the tag, set by the lvViewholder
            // constructor; a new row gets one just above.
            lvViewholder holder = (lvViewholder) view.getTag();
            if("1".equals(_data_type)) {
                String name = mdatelist.get(i).name;
                holder.tv_item_name.setText(name);

                int applicationValue = mdatelist.get(i).applicationValue;
                holder.tv_item_yy.setText(applicationValue + "");

                int cognitiveValue = mdatelist.get(i).cognitiveValue;
                holder.tv_item_rz.setText(cognitiveValue + "");

                int analysisValue = mdatelist.get(i).analysisValue;
                holder.tv_item_fx.setText(analysisValue + "");

                int understandingValue = mdatelist.get(i).understandingValue;
                holder.tv_item_lj.setText(understandingValue + "");

                int evaluationCreativityValue = mdatelist.get(i).evaluationCreativityValue;
                holder.tv_item_pjcz.setText(evaluationCreativityValue + "");
            }else if("2".equals(_data_type)) {
                double wrodNum = mlvbdata.get(i).wrodNum/10000.0;
                holder.tv_item_yy.setText(StringUtils.convertPrice(wrodNum));

                String studentName = mlvbdata.get(i).studentName;
                holder.tv_item_name.setText(studentName);

                int noteNum = mlvbdata.get(i).noteNum;
                holder.tv_item_fx.setText(noteNum+"");

                int taskCount = mlvbdata.get(i).taskCount;
                holder.tv_item_lj.setText(taskCount+"");

                double taskScore = mlvbdata.get(i).taskScore;
                holder.tv_item_pjcz.setText(taskScore + "");

                int bookCount = mlvbdata.get(i).bookCount;
                holder.tv_item_rz.setText(bookCount+"");
            }

            return holder.convertView;
        }
    }

    /**
     * Holder for a drop-down row. Like lvViewholder, it stores itself in the view tag.
     */
    class ViewHolder {

        @Bind(R.id.iv_pop_read_head_choice)
        ImageView iv_pop_choice;
        @Bind(R.id.tv_pop_read_head_title)
        TextView tv_pop_head;
        @Bind(R.id.rl_read_task_item)
        RelativeLayout rl_read_task_item;

        View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
            ButterKnife.bind(this, this.convertView);
            convertView.setTag(this);
        }
    }

    /**
     * Supplies the shared drop-down list from one of three sources picked by Choicetype. Any other
     * Choicetype gives an empty list.
     */
    private class popadapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (Choicetype == 1) {
                //传入的小孩们数据
                return data.size();
            } else if (Choicetype == 2) {
                //传入的类型
                if (Yeaddata != null) {
                    return Yeaddata.size();
                }
            } else if (Choicetype == 3) {
                return typetasks.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(ReadAnalysisActivity.this).inflate(R.layout.pop_read_head_item, null);
                new ViewHolder(view);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (Choicetype == 1) {
                ChildListResponse.Child de = data.get(i);
                String fullName = de.fullName;
                holder.tv_pop_head.setText(fullName);
                // A child row is marked as chosen when its id matches the current _student_ids,
                // rather than by a stored position.
                if (String.valueOf(de.id).equals(_student_ids)) {
                    holder.iv_pop_choice.setVisibility(View.VISIBLE);
                    holder.rl_read_task_item.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                } else {
                    holder.iv_pop_choice.setVisibility(View.GONE);
                    holder.rl_read_task_item.setBackgroundColor(ResourceUtils.getColor(R.color.read_task_head_item_bg));
                }
            } else if (Choicetype == 2) {
                if (Yeaddata != null) {
                    String name = Yeaddata.get(i).name;
                    holder.tv_pop_head.setText(name);
                    // Term and mode rows are marked by the stored choicetwo and choicethree
                    // positions, with a white background and the check icon.
                    if (choicetwo == i) {
                        holder.rl_read_task_item.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                        holder.iv_pop_choice.setVisibility(View.VISIBLE);
                    } else {
                        holder.rl_read_task_item.setBackgroundColor(ResourceUtils.getColor(R.color.read_task_head_item_bg));
                        holder.iv_pop_choice.setVisibility(View.GONE);
                    }
                }
            } else if (Choicetype == 3) {
                String s = typetasks.get(i);
                holder.tv_pop_head.setText(s);
                if (choicethree == i) {
                    holder.rl_read_task_item.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                    holder.iv_pop_choice.setVisibility(View.VISIBLE);
                } else {
                    holder.rl_read_task_item.setBackgroundColor(ResourceUtils.getColor(R.color.read_task_head_item_bg));
                    holder.iv_pop_choice.setVisibility(View.GONE);
                }
            }


            return holder.convertView;
        }

    }

    /**
     * The chart-mode range as year and month numbers, with months running 1 to 12. Chart-mode
     * entry and the time popup's grid clicks update them, and the done button formats them into
     * the date strings.
     */
    private int mstartYear;//开始年
    private int mstartmon;//开始月
    private int mendYear;//结束年
    private int mendmon;//结束月
    /**
     * yearList runs from 2014 to the current year; monList holds twelve month names, index 0 for
     * the first month.
     */
    private ArrayList<String> yearList;
    private ArrayList<String> monList;
    /**
     * currYear and currMon are today's year and 1-based month, used to disable future months.
     * nowYear is the year the popup grid is showing.
     */
    private int currYear;
    private int currMon;
    private int nowYear;

    /**
     * Rebuilt each time a popup is created, so currYear and currMon reflect the moment the popup
     * opens.
     */
    private void inittime() {
        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        currYear = mCalendar.get(Calendar.YEAR);
        currMon = mCalendar.get(Calendar.MONTH) + 1;
        yearList = new ArrayList<>();
        // i runs from 0 while below year - 2013, giving i + 2014 for each year from 2014 through
        // the current year inclusive. The last entry is therefore always the current year.
        for (int i = 0; i < year - 2013; i++) {
            yearList.add(String.valueOf(i + 2014));
        }
        monList = new ArrayList<>();
        monList.add("一月");
        monList.add("二月");
        monList.add("三月");
        monList.add("四月");
        monList.add("五月");
        monList.add("六月");
        monList.add("七月");
        monList.add("八月");
        monList.add("九月");
        monList.add("十月");
        monList.add("十一月");
        monList.add("十二月");
    }


    /**
     * Month grid for the popup. getCount needs monList, so inittime must run before the grid asks
     * for its count. Highlighting depends on the shown year nowYear compared with the range ends.
     */
    private class gvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return monList.size();
        }

        public gvAdapter() {

        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public void setSeclection(int position) {
            mclicknum = position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(ReadAnalysisActivity.this).inflate(R.layout.activity_read_analysis_type_c_time_item, null);
                new gvViewHolder(view);
            }
            int tag = i+1;
            gvViewHolder tagHolder = (gvViewHolder) view.getTag();
            tagHolder.bt_item_mon.setText(monList.get(i));
            // tag is the 1-based month of this cell. When the shown year is the start year, the
            // start month is highlighted, and the end month too if it lies in the same year;
            // months between them keep the plain style.
            if(mstartYear==nowYear){
                if(mstartmon==tag){
                    tagHolder.bt_item_mon.setBackgroundResource(R.drawable.btn_read_type_c_time_gv_item_yellow);
                    tagHolder.bt_item_mon.setTextColor(ResourceUtils.getColor(R.color.white));
                }else {
                    tagHolder.bt_item_mon.setBackgroundResource(R.drawable.btn_read_type_c_time_gv_item_white);
                    tagHolder.bt_item_mon.setTextColor(ResourceUtils.getColor(R.color.text_title));
                }
                if(mendYear==nowYear&&mendmon==tag){
                    tagHolder.bt_item_mon.setBackgroundResource(R.drawable.btn_read_type_c_time_gv_item_yellow);
                    tagHolder.bt_item_mon.setTextColor(ResourceUtils.getColor(R.color.white));
                }
            }else if(mendYear == nowYear) {
                if (mendmon == tag) {
                    tagHolder.bt_item_mon.setBackgroundResource(R.drawable.btn_read_type_c_time_gv_item_yellow);
                    tagHolder.bt_item_mon.setTextColor(ResourceUtils.getColor(R.color.white));
                } else {
                    tagHolder.bt_item_mon.setBackgroundResource(R.drawable.btn_read_type_c_time_gv_item_white);
                    tagHolder.bt_item_mon.setTextColor(ResourceUtils.getColor(R.color.text_title));
                }
            } else{
                tagHolder.bt_item_mon.setBackgroundResource(R.drawable.btn_read_type_c_time_gv_item_white);
                tagHolder.bt_item_mon.setTextColor(ResourceUtils.getColor(R.color.text_title));
            }

            // Applied last so it overrides the styles above: in the current year, months after the
            // current month always get the plain background with dimmed text.
            if(nowYear == currYear && tag > currMon){
                tagHolder.bt_item_mon.setBackgroundResource(R.drawable.btn_read_type_c_time_gv_item_white);
                tagHolder.bt_item_mon.setTextColor(ResourceUtils.getColor(R.color.text_content));
            }

            return tagHolder.convertView;
        }


    }

    class gvViewHolder {

        @Bind(R.id.bt_read_analysis_type_c_time_item)
        TextView bt_item_mon;

        View convertView;

        public gvViewHolder(View convertView) {
            this.convertView = convertView;
            ButterKnife.bind(this, this.convertView);
            convertView.setTag(this);
        }
    }

    /**
     * Full-screen popup for choosing the chart-mode month range. Year arrows move nowYear and grid
     * taps move one end of the range. The done button writes the range into the request dates and
     * refetches.
     */
    public class ChangeTimePopupWindow extends PopupWindow {
        private View mPopView;
        public ChangeTimePopupWindow(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mPopView = inflater.inflate(
                    R.layout.activity_read_analysis_type_c_time, null);

            TextView tv_item_yead = (TextView) mPopView.findViewById(R.id.tv_read_analysis_type_c_time_year);
            ImageView iv_left = (ImageView) mPopView.findViewById(R.id.iv_read_analysis_type_c_left);
            ImageView iv_right = (ImageView) mPopView.findViewById(R.id.iv_read_analysis_type_c_right);
            GridView gridView = (GridView) mPopView.findViewById(R.id.gv_read_analysis_type_c_time);
            TextView bt_done = (TextView) mPopView.findViewById(R.id.bt_read_analysis_type_c_time_done);

            // inittime must come first, since yearList is read on the next line.
            inittime();//年月份数据初始化
            tv_item_yead.setText(yearList.get(yearList.size()-1));
            // The grid opens on the current year, and cyear keeps that year as the upper limit for
            // the right arrow.
            nowYear = Integer.parseInt(yearList.get(yearList.size()-1));
            final int cyear= nowYear;
            iv_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The left arrow decrements nowYear on each tap, with no lower limit in
                        // this handler.
                        nowYear--;
                        tv_item_yead.setText(nowYear+"");
                        mgvadapter.notifyDataSetChanged();
                }
            });
            iv_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                        // The right arrow stops at cyear, so years after the current one cannot be
                        // shown.
                        if(nowYear<cyear){
                            nowYear++;
                            tv_item_yead.setText(nowYear+"");
                            mgvadapter.notifyDataSetChanged();
                        }
                }
            });
            // Future months of the current year are ignored. Otherwise the picked month moves one
            // end of the range so that start stays at or before end. Picking a month equal to an
            // existing end usually leaves the range unchanged.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    int tag = i+1;
                    if(currYear == nowYear && tag>currMon){
                        return;
                    }
                    // The picked year is before the end year. If it is after the start year, only
                    // the end moves back to the pick.
                    if(nowYear<mendYear){//如果新选择的年份小于现在的结束年份
                        if(nowYear>mstartYear){//如果新选择的大于开始年份
                            mendYear=nowYear;
                            mendmon=tag;
                        }else if(nowYear == mstartYear){//如果新选择的 等于 开始的年份
                            // Same year as the start, but earlier: the old start becomes the end.
                            // For example, start (Y,3) with a pick of month 1 in year Y gives
                            // start (Y,1) and end (Y,3).
                            if(tag < mstartmon){//如果新选择的月份 小于开始的月份
                                mendmon = mstartmon;
                                mstartmon = tag;

                                mendYear=mstartYear;
                                mstartYear = nowYear;
                            }else if(tag > mstartmon){//如果新选择 大于开始的月份
                                mendYear =nowYear;
                                mendmon = tag;
                            }
                        }else if(nowYear < mstartYear){//如果新选择的年小于开始的年
                            // A pick before the start year becomes the new start, and the old
                            // start becomes the end. The old end is dropped.
                            mendmon = mstartmon;
                            mstartmon = tag;

                            mendYear=mstartYear;
                            mstartYear = nowYear;
                        }
                    }else if(nowYear>mendYear){//如果新选择的年份大于现在结束的年份
                            // A pick after the end year shifts the window forward: the old end
                            // becomes the start and the pick becomes the end. For example, range
                            // (Y,3)-(Y,5) with a pick of (Y+1,2) gives (Y,5)-(Y+1,2).
                            mstartYear = mendYear;
                            mstartmon = mendmon;

                            mendmon = tag;
                            mendYear = nowYear;

                    }else if(nowYear == mendYear){//如果新选择的等于 结束年份
                        if(nowYear == mstartYear){//如果新选择的年份等于 开始年份
                            // With both ends in the shown year, the start is 3 and the end is 5 in
                            // this example. A pick of 1 gives range 1-3, and a pick of 4 gives
                            // 3-4.
                            if(tag<mstartmon){//如果新选择的月份小于开始的月份
                                mendmon=mstartmon;
                                mstartmon=tag;
                            }else if ((tag>mstartmon)&&(tag<mendmon)){//如果新选择的月份大于开始月份 小于结束月份
                                mendmon=tag;
                            }else if(tag>mendmon){//如果新选择的月份 超过 结束月份
                                mstartmon=mendmon;
                                mendmon=tag;
                            }
                        }else {//如果新选择的年份 等于结束年份但不等于 开始年份
                            // Unless the pick equals the end month, the start year moves to the
                            // shown year. A pick before the end month
                            // becomes the new start. A pick after it moves the old end to the
                            // start and becomes the new end.
                            if(tag<mendmon){//如果小于结束月份
                                mstartYear=nowYear;
                                mstartmon=tag;
                            }else if(tag>mendmon){//如果大于结束月份
                                mstartYear=nowYear;
                                mstartmon=mendmon;
                                mendmon=tag;
                            }
                        }
                    }
                    L.i("test","mstartYear*****"+mstartYear);
                    L.i("test","mendYear*****"+mendYear);
                    L.i("test","mstartmon*****"+mstartmon);
                    L.i("test","mendmon*****"+mendmon);
                    mgvadapter.notifyDataSetChanged();
                }
            });
            // Formats the range as year-month strings with zero-padded months; month 4 of year Y
            // becomes "Y-04". It then updates the label and refetches with the unchanged
            // _seach_type.
            bt_done.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    String endmonth="";
                    String startmon="";
                    if(mendmon<10){
                        endmonth = "0"+String.valueOf(mendmon);
                    }else{
                        endmonth = String.valueOf(mendmon);
                    }
                    if(mstartmon<10){
                        startmon = "0"+String.valueOf(mstartmon);
                    }else{
                        startmon = String.valueOf(mstartmon);
                    }

                    _end_date=""+mendYear+"-"+endmonth;
                    _start_date = ""+mstartYear+"-"+startmon;
                    tv_type_c_time.setText(_start_date+"至"+_end_date);
                    getReadInfo();
                }
            });

            // All popups share the activity's single mgvadapter, so its highlighting always
            // reflects the activity's current range fields.
            gridView.setAdapter(mgvadapter);

            // 设置PopupWindow的View
            this.setContentView(mPopView);
            this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.setOutsideTouchable(true);
            // 设置PopupWindow弹出窗体的宽
            this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
            // 设置PopupWindow弹出窗体的高
            this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
            // 设置PopupWindow弹出窗体可以获取焦点
            this.setFocusable(true);
            // 设置PopupWindow弹出窗体的背景
            this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            // 设置PopupWindow弹出窗体动画效果
            this.setAnimationStyle(android.R.style.Animation_InputMethod);
            // 点击弹出内容以外的区域时关闭
            mPopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // pop_layout's top and bottom mark the content area. A finger lifted above or
                    // below it dismisses the popup.
                    int height = mPopView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        if(y<height || y>mPopView.findViewById(R.id.pop_layout).getBottom()){
                            dismiss();
                        }
                    }
                    // Returning true consumes every touch on the root view, so touches outside the
                    // content go no further.
                    return true;
                }
            });
        }
    }


}
