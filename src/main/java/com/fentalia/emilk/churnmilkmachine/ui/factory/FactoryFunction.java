/*
 * Builds requests for a baby-care backend, sends each one through the shared SDK to a single
 * service path, and parses the XML reply into an object the caller handed in. Every public request
 * method records a function name, fills a fresh parameter map or, for the two image uploads, a raw
 * byte body, stores its result target in a field, and calls commonSend with its numeric id.
 * commonSend packs the map into an XML payload. Its callback unescapes the reply, lets xmlParser
 * fill the stored target chosen by id, and then reports the id and result code to the owning
 * activity. The name, map, body and targets are instance fields overwritten by each call, so a
 * reply is parsed into whatever object the matching field holds when it arrives.
 */
package com.fentalia.emilk.churnmilkmachine.ui.factory;

import android.util.Log;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.base.BaseApplication;
import com.fentalia.emilk.churnmilkmachine.ui.base.Common;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.ClockBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.FeedingRecordBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.GrowthDataLineBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.VaccineAssistantBean;
import com.fentalia.emilk.churnmilkmachine.ui.error.ToastErrorCode;
import com.fentalia.emilk.churnmilkmachine.ui.fragment.HomeEMilkFragment;
import com.fentalia.emilk.churnmilkmachine.util.Constants;
import com.ixralin.app.eMilk.R;
import com.ixralin.base.FentaLiaSDK;
import com.ixralin.listener.ResponseMethod;
import com.ixralin.listener.ResponseObject;
import com.tool.Charset.StringUtils;
import com.tool.Util.TimeUtils;
import com.tool.Util.XMLProduct;

import java.util.HashMap;
import java.util.List;

/**
 * Each instance is bound to one activity, which receives every completion through
 * setHandlerCallBack; the request ids below are the values it gets back to tell requests apart.
 */
@SuppressWarnings("ALL") public class FactoryFunction {

    /**
     * Request ids. Each id selects the transport branch in commonSend and the parser in xmlParser.
     * The id is also handed back unchanged to the activity, so every id must stay distinct from
     * the others.
     */
    public final int AddBabyArchives = 11001; //添加宝宝档案 获取id
    public final int GetBabyList = 11002; //获取宝宝列表
    public final int GetBabyArchives = 11003; //获取宝宝档案
    public final int ModiBabyImage = 11004; //修改宝宝头像
    public final int GetPrivateRatioInfo = 11005; //根据babyid获取定制的配方
    public final int GetMilkBaseInfo = 11006; //根据barcode从公共数据库查询配方
    public final int SetMilkReminder = 11007; //添加提醒喂奶
    public final int GetMilkReminder = 11008; //获取提醒喂奶数据
    public final int GetFeedingRecord = 11009; //获取喂奶记录
    public final int GetVaccinatedRecord = 11010; //获取宝宝已接受疫苗
    public final int AddVaccinated = 11011; //添加宝宝已接受疫苗
    public final int GetDayOfMilk = 11012; //获取今天喂奶记录
    public final int GetGrowthDataLine = 11013; //宝宝生长曲线数据
    public final int AddBabyGrowthInfo = 11014; //添加宝宝成长数据
    public final int GetBabyGrowthInfo = 11015; //获取所有成长数据
    public final int GetMilkRatioInfo = 11016; //获取所有配方数据
    public final int AddMilkRatioInfo = 11017; //添加配方数据
    public final int GetTendingknowledge = 11018;
    public final int GetBabyPhoto = 11022;
    public final int AddBabyMemory = 11019;
    public final int ModiBabyMemory = 11020;
    public final int QueryBabyMemory = 11021;
    public final int DeleteBabyMemory = 11025;
    public final int UploadImage = 11023;
    public final int DeleteImage = 11024;
    public final int AddFeedingRecord = 11026;  //添加喂奶记录
    public final int GetMilkInfoByConditionBase = 11027;  //智能搜索方式1
    public final int GetMilkInfoByConditionAll = 11028;  //智能搜索方式2

    /**
     * Target of completion callbacks and the context for the parse-error toast.
     */
    private BaseActivity activity;
    private FentaLiaSDK sdk;
    /**
     * Overwritten by every request method before commonSend reads it. It is both the XML function
     * name and the name passed to the SDK.
     */
    private String funName;
    /**
     * A new map is created per request, so parameters from one call never leak into the next map.
     * The image uploads do not create one and leave the previous map in place.
     */
    private HashMap<String, Object> dataDict;
    /**
     * Raw bytes for the two image requests only; other requests ignore it.
     */
    private byte[] body;
    /**
     * Every request goes to this one path, and the server tells requests apart by funName.
     */
    private static final String uri = "/private/service";

    /**
     * Result targets filled by xmlParser. babyBeans is shared by getBabyList and
     * getBabyGrowthInfo. milkBean is shared by getPrivateRatioInfo, getMilkBaseInfo, the
     * five-argument getMilkInfoByCondition and getMilkRatioInfo. If two requests sharing a field
     * overlap, the earlier reply fills the later caller's object.
     */
    private List<BaseBean> baseBeans;
    private BabyBean babyBean;
    private MilkBean milkBean;
    private List<BabyBean> babyBeans;
    private List<MilkBean> milkBeans;
    private List<FeedingRecordBean> feedingRecordBeans;
    private List<VaccineAssistantBean> vaccineAssistantBeans;
    private GrowthDataLineBean growthDataLineBean;
    private FeedingRecordBean feedingRecordBean;
    private List<MemoryBean> memoryBeans;
    private List<BabyBean> photos;
    private List<String> imagePaths;

    public FactoryFunction(BaseActivity activity) {
        this.activity = activity;
        // The activity's Application must be a BaseApplication, otherwise this cast throws
        // ClassCastException; the SDK instance is taken from it once and reused for every request.
        sdk = ((BaseApplication) activity.getApplication()).sdk;
    }

    /**
     * 宝宝添加档案
     * @param name        宝宝名字
     * @param sex        男：1 女：0
     * @param birthday//yyyy-MM-dd
     * @param birthWeight  出生体重
     */
    public void addBabyArchives(String name, int sex, String birthday, float birthWeight) {
        funName = "addBabyArchives";

        dataDict = new HashMap<String, Object>();
        dataDict.put("birthday", birthday);
        dataDict.put("sex", sex);
        dataDict.put("name", name);
        dataDict.put("birthWeight", birthWeight);
        commonSend(AddBabyArchives);
    }

    /**
     * 修改宝宝头像
     *
     * @param picBuf 图像数据
     */
    public void modiBabyImage( byte[] picBuf) {
        funName = "modiBabyImage";
        // No parameter map is built; commonSend sends these bytes as the body and takes the baby
        // id from Constants.BABY_ID rather than from a parameter.
        body = picBuf;
        commonSend(ModiBabyImage);

    }

    /**
     * 宝宝列表
     */
    public void getBabyList(List<BabyBean> babyBeans) {
        // The list is filled in place by XmlParser.parseBabyList when the reply arrives.
        this.babyBeans = babyBeans;
        funName = "getBabyList";

        dataDict = new HashMap<String, Object>();

        commonSend(GetBabyList);
    }

    /**
     * 获取宝宝档案详细信息
     *
     * @param babyId 宝宝Id
     */
    public void getBabyArchives(int babyId, BabyBean babyBean) {
        // The caller's bean is filled in place by parseBabyInfo.
        this.babyBean = babyBean;
        funName = "getBabyArchives";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);

        commonSend(GetBabyArchives);
    }

    /**
     * 根据babyid获取定制的配方
     *
     * @param babyId 宝宝Id
     */
    public void getPrivateRatioInfo(int babyId, MilkBean milkBean) {
        // Shares milkBean and parsePrivateRatioInfo with getMilkBaseInfo; only the first parser
        // argument differs, 1 here and 0 there.
        this.milkBean = milkBean;
        funName = "getPrivateRatioInfo";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);

        commonSend(GetPrivateRatioInfo);
    }

    /**
     * 根据barcode或者milkId从公共数据库查询配方
     *
     * @param barcode 配方二维码码
     * @param milkId  配方id
     */
    public void getMilkBaseInfo(String barcode, String milkId, MilkBean milkBean) {
        this.milkBean = milkBean;
        funName = "getMilkBaseInfo";

        dataDict = new HashMap<String, Object>();
        // Each identifier is sent only when non-empty. If both are empty the request carries no
        // lookup key at all.
        if (!StringUtils.isEmpty(barcode)) {
            dataDict.put("barCode", barcode);
        }
        if (!StringUtils.isEmpty(milkId)) {
            dataDict.put("milkId", milkId);
        }

        commonSend(GetMilkBaseInfo);
    }

    /**
     * 智能搜索 根据条件从后台获取配方信息
     * <p/>
     * brand 可以为空
     */
    public void getMilkInfoByCondition(String brand, List<MilkBean> milkBeansTemp) {
        // Fills a list of matches, while the five-argument overload with the same funName fills a
        // single bean; the two are told apart only by their ids.
        milkBeans = milkBeansTemp;
        funName = "getMilkInfoByCondition";

        dataDict = new HashMap<String, Object>();

        // With an empty brand the map stays empty and the request carries no filter.
        if (!StringUtils.isEmpty(brand)) {
            dataDict.put("brand", brand);
        }

        commonSend(GetMilkInfoByConditionBase);
    }

    /**
     * 智能搜索 根据条件从后台获取配方信息
     * <p/>
     * brand milkName ageGroup barCode 4个条件都可以为空
     */
    public void getMilkInfoByCondition(String brand, String milkName, String ageGroup, String barCode, MilkBean milkBeanTemp) {
        // Only conditions that are non-empty are sent, so passing all four empty sends an empty
        // map.
        milkBean = milkBeanTemp;
        funName = "getMilkInfoByCondition";

        dataDict = new HashMap<String, Object>();

        if (!StringUtils.isEmpty(brand)) {
            dataDict.put("brand", brand);
        }

        if (!StringUtils.isEmpty(milkName)) {
            dataDict.put("milkName", milkName);
        }

        if (!StringUtils.isEmpty(ageGroup)) {
            dataDict.put("ageGroup", ageGroup);
        }

        if (!StringUtils.isEmpty(barCode)) {
            dataDict.put("barCode", barCode);
        }

        commonSend(GetMilkInfoByConditionAll);
    }

    /**
     * 获取相同配方所有历史记录
     * <p/>
     * barCode milkId 2个条件都可以为空
     */
    public void getMilkRatioInfo(String barcode, String milkId, int intervalDays, MilkBean milkBeanTemp) {
        milkBean = milkBeanTemp;
        funName = "getMilkRatioInfo";

        dataDict = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(barcode)) {
            dataDict.put("barCode", barcode);
        }
        if (!StringUtils.isEmpty(milkId)) {
            dataDict.put("milkId", milkId);
        }
        // Zero or negative intervalDays leaves the key out rather than sending it.
        if (intervalDays > 0) {
            dataDict.put("intervalDays", intervalDays);
        }

        commonSend(GetMilkRatioInfo);
    }

    /**
     * 添加提醒喂奶
     */
    public void setMilkReminder(ClockBean clockBean) {

        funName = "setMilkReminder";

        dataDict = new HashMap<String, Object>();
        // clockBean must be non-null. The reply has no parser case, so only the result code
        // reaches the activity.
        dataDict.put("babyId", clockBean.getBabyId());
        dataDict.put("recycle", clockBean.getRecycle());
        dataDict.put("startDate", clockBean.getStartDate());
        dataDict.put("timeInterval", clockBean.getTimeInterval());

        commonSend(SetMilkReminder);
    }

    /**
     * 获取提醒喂奶数据
     */
    public void getMilkReminder(int babyId, ClockBean clockBean) {

        // The clockBean argument is not stored and this id has no parser case, so the reply is not
        // written into it.
        funName = "getMilkReminder";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);

        commonSend(GetMilkReminder);
    }

    /**
     * 添加配方数据
     * @param babyId    宝宝id
     * @param milkBeanTemp
     */
    public void addMilkRatioInfo(int babyId, MilkBean milkBeanTemp) {
        // Nothing is stored for the reply; this id has no parser case.
        funName = "addMilkRatioInfo";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);
        dataDict.put("milkId", milkBeanTemp.getMilkId());
        dataDict.put("chroma", milkBeanTemp.getChroma());
        // The key sent is "temperature" but its value comes from getPersonTem.
        dataDict.put("temperature", milkBeanTemp.getPersonTem());
        dataDict.put("disinfect", milkBeanTemp.getDisinfect());
        dataDict.put("warmWater", milkBeanTemp.getWarmWater());
        dataDict.put("waterAmount", milkBeanTemp.getWaterAmount());
        dataDict.put("spoonAmount", milkBeanTemp.getSpoonAmount());
        dataDict.put("milkPowder", milkBeanTemp.getMilkPowder());
        dataDict.put("weightPerScoop", milkBeanTemp.getWeightPerScoop());
        dataDict.put("lowChroma", milkBeanTemp.getLowChroma());
        dataDict.put("midChroma", milkBeanTemp.getMidChroma());
        dataDict.put("highChroma", milkBeanTemp.getHighChroma());

        commonSend(AddMilkRatioInfo);
    }
    /**
     * 添加喂奶记录
     *
     */
    public void addFeedingRecord(int babyId, FeedingRecordBean bean) {
        funName = "addFeedingRecord";

        dataDict = new HashMap<String, Object>();
        // babyId comes from the parameter, not from the bean; the other values are read from the
        // bean.
        dataDict.put("babyId", babyId);
        dataDict.put("milkId", bean.getMilkId());
        dataDict.put("waterAmount", bean.getWaterAmount());
        dataDict.put("milkPowder", bean.getMilkPowder());
        dataDict.put("feedTime", bean.getFeedTime());
        dataDict.put("MilkRatio", bean.getMilkRatio());
        dataDict.put("feedType", bean.getFeedType());

        commonSend(AddFeedingRecord);
    }

    /**
     * 获取喂奶记录
     */
    public void getFeedingRecord(int babyId, String days, List<FeedingRecordBean> feedingRecordBeansTemp) {

        feedingRecordBeans = feedingRecordBeansTemp;
        funName = "getFeedingRecord";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);
        // Without a date the key is omitted, leaving the date range to the server.
        if (!StringUtils.isEmpty(days)) {
            dataDict.put("date", days);
        }

        commonSend(GetFeedingRecord);
    }

    /**
     * 获取今天喂奶记录
     */
    public void getDayOfMilk(int babyId, FeedingRecordBean feedingRecordBeanTemp) {
        // A single record bean, filled by parseFeedingRecord, unlike the list used by
        // getFeedingRecord.
        feedingRecordBean = feedingRecordBeanTemp;
        funName = "getDayOfMilk";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);

        commonSend(GetDayOfMilk);
    }

    /**
     * 获取宝宝已接受疫苗
     */
    public void getVaccinatedRecord(int babyId, List<VaccineAssistantBean> vaccineAssistantBeansTemp) {
        vaccineAssistantBeans = vaccineAssistantBeansTemp;
        funName = "getVaccinatedRecord";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);

        commonSend(GetVaccinatedRecord);
    }

    /**
     * 添加宝宝已接受疫苗
     */
    public void addVaccinated(int babyId, VaccineAssistantBean vaccineAssistantBean) {
        funName = "addVaccinated";
        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);
        dataDict.put("vaccinateId", vaccineAssistantBean.getId());
        dataDict.put("happenDate", vaccineAssistantBean.getHappenDate());
        String des = vaccineAssistantBean.getDescriable();
        // When StringUtils.isEmpty reports the description empty, an empty string is sent instead,
        // so the "descriable" key is always in the payload.
        if (!StringUtils.isEmpty(des)) {
            dataDict.put("descriable", vaccineAssistantBean.getDescriable());
        } else {
            dataDict.put("descriable", "");
        }
        dataDict.put("status", vaccineAssistantBean.getStatus());
        dataDict.put("needRemind", vaccineAssistantBean.getNeedRemind());

        commonSend(AddVaccinated);
    }

    /**
     * 获取宝宝成长曲线数据
     *
     * @param babyId
     */
    public void getGrowthDataLine(int babyId, GrowthDataLineBean growthDataLineBeanTemp) {
        growthDataLineBean = growthDataLineBeanTemp;
        funName = "getGrowthDataLine";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);

        commonSend(GetGrowthDataLine);
    }

    /**
     * 添加宝宝成长数据
     */
    public void addBabyGrowthInfo(BabyBean bean) {
        funName = "addBabyGrowthInfo";

        dataDict = new HashMap<String, Object>();

        dataDict.put("babyId", bean.getId());
        // The birthday comes from the baby held in HomeEMilkFragment.bean, not from the bean
        // passed in, so that static must already hold the same baby. The end date is the record's
        // creation date.
        long days = TimeUtils.getDaysBetween(TimeUtils.getDate(HomeEMilkFragment.bean.getBirthday(), TimeUtils.DATE_FORMAT_DATE), TimeUtils.getDate(bean.getCreatTime(), TimeUtils.DATE_FORMAT_DATE));
        // Makes the count one-based: a difference of 0 days becomes day 1, and a record 9 days
        // after the birthday becomes day 10.
        days += 1;
        dataDict.put("days", days);
        float weight = bean.getCurWeight();
        // Each measurement is sent only when positive, so 0 means not measured and the key is left
        // out; the same rule holds for height, head and bust.
        if (weight > 0) {
            dataDict.put("weight", weight);
        }
        float height = bean.getCurHeight();
        if (height > 0) {
            dataDict.put("height", height);
        }
        float head = bean.getCurHead();
        if (head > 0) {
            dataDict.put("head", head);
        }
        float bust = bean.getCurBust();
        if(bust > 0){
            dataDict.put("bust", bust);
        }
        dataDict.put("createTime", bean.getCreatTime());

        commonSend(AddBabyGrowthInfo);
    }

    /**
     * 获取宝宝成长数据集合
     */
    public void getBabyGrowthInfo(int babyId, List<BabyBean> babyBeansTemp) {
        babyBeans = babyBeansTemp;
        funName = "getBabyGrowthInfo";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);

        commonSend(GetBabyGrowthInfo);
    }

    /**
     * 获取育儿知识
     */
    public void getTendingknowledges(int babyId, int startDays, int size, List<BaseBean> baseBeansTemp) {
        // The caller's list receives up to size entries parsed by parseGetTendingknowledges,
        // starting from startDays.
        baseBeans = baseBeansTemp;
        funName = "getTendingknowledge";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);
        dataDict.put("size", size);
        dataDict.put("startDays", startDays);

        commonSend(GetTendingknowledge);
    }

    /**
     * 添加宝宝的成长日记
     */
    public void addBabyMemory(int babyId, MemoryBean bean) {
        funName = "addBabyMemory";

        dataDict = new HashMap<String, Object>();

        dataDict.put("babyId", babyId);
        dataDict.put("createDate", bean.getCreateDate());
        dataDict.put("summary", bean.getSummary());
        // Images are joined into one comma-separated string by listToString, so getImages must not
        // return null.
        dataDict.put("url", listToString(bean.getImages()));
        dataDict.put("days", bean.getDays());
        commonSend(AddBabyMemory);
    }

    /**
     * 修改宝宝的成长日记
     */
    public void modiBabyMemory(int babyId, MemoryBean bean, int isNewTime, String newTime) {
        funName = "modiBabyMemory";

        dataDict = new HashMap<String, Object>();

        dataDict.put("babyId", babyId);
        dataDict.put("memoryId", bean.getId());
        dataDict.put("oldDate", bean.getCreateDate());
        // Both the old and the new date are sent together with the flag; isNewTime is passed
        // through as given.
        dataDict.put("newDate", newTime);
        dataDict.put("flag", isNewTime);
        dataDict.put("summary", bean.getSummary());
        dataDict.put("days", bean.getDays());
        dataDict.put("url", listToString(bean.getImages()));

        commonSend(ModiBabyMemory);
    }

    /**
     * 查询宝宝的成长日记
     */
    public void queryBabyMemory(int babyId, int days, String createDate, int size, int direction, List<MemoryBean> memoryBeansTemp) {
        // memoryBeans is filled in place by parseQueryBabyMemory.
        memoryBeans = memoryBeansTemp;
        funName = "queryBabyMemory";

        dataDict = new HashMap<String, Object>();

        dataDict.put("babyId", babyId);
        dataDict.put("days", days);
        dataDict.put("createDate", createDate);
        dataDict.put("size", size);
        // Only direction 1 adds "young"; any other value omits the key.
        if (direction == 1) {
            dataDict.put("direction", "young");
        }

        commonSend(QueryBabyMemory);
    }

    /**
     * 删除宝宝的成长日记
     */
    public void deleteBabyMemory(int memoryId) {
        funName = "deleteBabyMemory";

        dataDict = new HashMap<String, Object>();
        dataDict.put("memoryId", memoryId);

        commonSend(DeleteBabyMemory);
    }

    /**
     * 获取宝宝照片墙
     *
     * @param babyId
     */
    public void getBabyPhoto(int babyId, List<BabyBean> babyBeansTemp) {
        // Photo results go into their own field, so they do not collide with babyBeans.
        photos = babyBeansTemp;
        funName = "getBabyPhoto";

        dataDict = new HashMap<String, Object>();
        dataDict.put("babyId", babyId);

        commonSend(GetBabyPhoto);
    }


    /**
     * 调用照片上传接口
     *
     * @param buf 图像数据
     */
    public void uploadImage(byte[] buf, List<String> imagePaths) {
        // The server's returned paths are appended by parseUploadImage to this list.
        this.imagePaths = imagePaths;
        funName = "uploadImage";
        body = buf;
        commonSend(UploadImage);

    }

    /**
     * 删除上传图片
     */
    public void deleteImage(String imagePath) {
        funName = "deleteImage";
        dataDict = new HashMap<String, Object>();
        dataDict.put("imagePath", imagePath);

        commonSend(DeleteImage);
    }

    /**
     * 网络请求总接口回调
     *
     * @param funId
     */
    private void commonSend(final int funId) {
        // Stays empty for XML requests; only the image branches set query parameters.
        String uriParams = "";
        byte[] content;
        // Both image branches send the raw bytes in body and put their parameters in the URI
        // query instead of the XML payload.
        if (UploadImage == funId) {
            // The upload uses the application id from Common and a request timeout of 50 passed in
            // the query.
            uriParams = "imagesType=png&reqTimeOut=50&appId=" + Common.AppId;
            content = body;
        } else if (ModiBabyImage == funId) {
            // The baby id comes from the global Constants.BABY_ID, so the avatar is changed for
            // whichever baby that holds at call time.
            uriParams = "imagesType=png&reqTimeOut=50&babyId=" + Constants.BABY_ID;
            content = body;
        } else {
            // The XML payload is built from the current funName and dataDict, encoded with the
            // platform default charset, which is UTF-8 on Android.
            content = XMLProduct.packageParamsData(funName, dataDict).getBytes();
        }
        // dataDict is handed to the SDK on every branch as well as being packed into content.
        sdk.commonSend(uri, funName, uriParams, dataDict, content,
                new ResponseMethod<ResponseObject>() {
                    @Override
                    public void success(int code, ResponseObject t) {
                        // Decoded from the default charset, then the five-digit references are
                        // turned back into characters before parsing.
                        String xmlStr = decode(new String(t.retData));
                        // Logs the whole decoded reply at error level on every success.
                        Log.e("***funId***" + funId, xmlStr);
                        // A parse failure only shows a toast; the activity is still called below
                        // with the success code, so it must not assume its target was filled.
                        try {
                            xmlParser(funId, xmlStr.getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastErrorCode.showToast(activity, R.string.data_error);
                        }
                        // Runs after parsing so the activity can read the filled target as soon as
                        // it is notified.
                        activity.setHandlerCallBack(funId, code);
                    }

                    @Override
                    public void failure(int code) {
                        // On failure nothing is parsed; the activity gets the id and the failure
                        // code.
                        activity.setHandlerCallBack(funId, code);
                    }

                });
    }

    /**
     * 解析总接口
     *
     * @param funId
     * @param data
     */
    private void xmlParser(int funId, byte[] data) {
        // Ids with no case here (all adds, deletes, reminders and the avatar change) parse
        // nothing. For those, the reply only reaches the activity as a code.
        switch (funId) {
            case GetBabyList:
                XmlParser.parseBabyList(data, babyBeans);
                break;
            case GetBabyArchives:
                XmlParser.parseBabyInfo(data, babyBean);
                break;
            case GetPrivateRatioInfo:
                // Both ratio lookups use the same parser and the same milkBean field; the first
                // argument is 1 for the private ratio and 0 for the public base lookup.
                XmlParser.parsePrivateRatioInfo(1, data, milkBean);
                break;
            case GetMilkBaseInfo:
                XmlParser.parsePrivateRatioInfo(0, data, milkBean);
                break;
            case GetFeedingRecord:
                XmlParser.parseFeedingRecords(data, feedingRecordBeans);
                break;
            case GetVaccinatedRecord:
                XmlParser.parseVaccinatedRecords(data, vaccineAssistantBeans);
                break;
            case GetDayOfMilk:
                XmlParser.parseFeedingRecord(data, feedingRecordBean);
                break;
            case GetGrowthDataLine:
                XmlParser.parseGrowthDataLine(data, growthDataLineBean);
                break;
            case GetBabyGrowthInfo:
                XmlParser.parseBabyGrowthInfos(data, babyBeans);
                break;
            case GetMilkRatioInfo:
                XmlParser.parseGetMilkRatioInfos(data, milkBean);
                break;
            case GetTendingknowledge:
                XmlParser.parseGetTendingknowledges(data, baseBeans);
                break;
            case QueryBabyMemory:
                XmlParser.parseQueryBabyMemory(data, memoryBeans);
                break;
            case GetBabyPhoto:
                XmlParser.parseGetBabyPhoto(data, photos);
                break;
            case UploadImage:
                XmlParser.parseUploadImage(data, imagePaths);
                break;
            case GetMilkInfoByConditionBase:
                XmlParser.parseGetMilkInfoByConditionBase(data, milkBeans);
                break;
            case GetMilkInfoByConditionAll:
                XmlParser.parseGetMilkInfoByConditionAll(data, milkBean);
                break;
            default:
                break;
        }
    }

    /**
     * 把list里面的图片转成string
     *
     * @param imageList
     * @return
     */
    private String listToString(List<String> imageList) {
        String images = "";
        // Appends a comma after every path; for example ["a.png", "b.png"] builds "a.png,b.png,"
        // before trimming.
        for (String image : imageList) {
            images = images + image + ",";
        }
        // Drops the trailing comma; an empty list leaves "" untouched, so an empty string is
        // returned.
        if (!StringUtils.isEmpty(images)) {
            images = images.substring(0, images.length() - 1);
        }
        return images;
    }

    /**
     * 把 &#xxxxx; 形式的五位数字字符引用还原成字符
     *
     * @param str
     * @return
     */
    private String decode(String str) {
        // Converts five-digit character references back to characters, so XML escaped this way can
        // be parsed. The pattern splits before and after each "&#" + five digits + ";". Only such
        // a reference becomes a char; every other piece, semicolons and standard references
        // included, is copied unchanged. For example "a&#00065;b" splits into "a", "&#00065;", "b"
        // and gives "aAb", while "&#65;" and "&amp;" stay for the XML parser.
        String[] pieces = str.split("(?=&#\\d{5};)|(?<=&#\\d{5};)");
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < pieces.length; i++) {
            // The split leaves each reference as a piece of its own, so a whole-piece match is
            // enough to tell references from ordinary text.
            if (pieces[i].matches("&#\\d{5};")) {
                // Characters 2 to 6 are the five digits between "&#" and ";", parsed as a decimal
                // code and cast to a char.
                sb.append((char) Integer.parseInt(pieces[i].substring(2, 7)));
            } else {
                sb.append(pieces[i]);
            }
        }
        return sb.toString();
    }
}
