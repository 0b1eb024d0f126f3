package com.fentalia.emilk.churnmilkmachine.ui.factory;

import com.fentalia.emilk.churnmilkmachine.ui.bean.BabyBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.FeedingRecordBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.GrowthDataLineBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MemoryBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.MilkBean;
import com.fentalia.emilk.churnmilkmachine.ui.bean.VaccineAssistantBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlParser {

    // 禁用外部实体解析；解析器不支持这些特性时忽略
    private static DocumentBuilderFactory newSafeFactory() {
        DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
        try {
            bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return bf;
    }

    /**
     * 宝宝列表
     *
     * @param data
     * @param myBabyList
     * @return
     */
    public static int parseBabyList(byte[] data, List<BabyBean> myBabyList) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            // ByteArrayInputStream holds no system resource, so leaving it unclosed after parsing
            // releases nothing late.
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        // Every parser shares this rule. getAttribute gives an empty string when errCode is
        // absent, so a missing errCode counts as success, and so does errCode="0". Any other
        // number is returned at once, before the output argument is touched, so the caller must
        // check for 0 before reading the bean or list. A value that is not a decimal int, such as
        // "E1" or "99999999999", throws NumberFormatException out of the method.
        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("babyList");
        // This is the same list pattern used by the other list parsers. Only the first babyList is
        // used. getElementsByTagName searches all descendants, so babyInfo elements nested at any
        // depth under it are included.
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            // 获得内容信息
            NodeList smartDeviceItems = userInfoEl
                    .getElementsByTagName("babyInfo");
            if (smartDeviceItems != null) {
                for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                    // A new bean is added for every babyInfo element, even one with no known
                    // attributes. That bean keeps whatever defaults BabyBean gives it.
                    BabyBean os = new BabyBean();

                    Element sdEl = (Element) smartDeviceItems.item(i);
                    if (sdEl != null) {
                        Attr id = sdEl.getAttributeNode("babyId");
                        if (id != null) {
                            // Integer.valueOf throws NumberFormatException on an empty or
                            // non-numeric babyId. Beans added before the bad element stay in
                            // myBabyList, and the method does not return a code.
                            os.setId(Integer.valueOf(id.getValue()));
                        }
                        Attr birthday = sdEl.getAttributeNode("birthday");
                        if (birthday != null) {
                            os.setBirthday(birthday.getValue());
                        }
                    }
                    // The caller's list is appended to, not cleared, so passing a non-empty list
                    // keeps its old entries in front of the new ones.
                    myBabyList.add(os);
                }
            }
        }
        return 0;
    }

    /**
     * 宝宝信息
     *
     * @param data
     * @param bb
     * @return
     */
    public static int parseBabyInfo(byte[] data, BabyBean bb) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("result");
        if (userInfoItems != null) {
            // Only the first result element is read, and any later ones are ignored. Fields whose
            // attribute is absent keep the values bb already had, so a reused bean can mix old and
            // new data.
            Element userInfoEl = (Element) userInfoItems.item(0);
            if (userInfoEl != null) {
                // 获得内容信息
                Attr id = userInfoEl.getAttributeNode("id");
                if (id != null) {
                    bb.setId(Integer.valueOf(id.getValue()));
                }
                Attr userId = userInfoEl.getAttributeNode("userId");
                if (userId != null) {
                    bb.setUserID(Integer.valueOf(userId.getValue()));
                }
                Attr name = userInfoEl.getAttributeNode("name");
                if (name != null) {
                    bb.setName(name.getValue());
                }
                Attr birthday = userInfoEl.getAttributeNode("birthday");
                if (birthday != null) {
                    bb.setBirthday(birthday.getValue());
                }
                Attr headPortrait = userInfoEl
                        .getAttributeNode("headPortrait");
                if (headPortrait != null) {
                    bb.setHeadPortrait(headPortrait.getValue());
                }
                Attr sex = userInfoEl.getAttributeNode("sex");
                if (sex != null) {
                    bb.setSex(Integer.valueOf(sex.getValue()));
                }
                Attr birthWeight = userInfoEl.getAttributeNode("birthWeight");
                if (birthWeight != null) {
                    // Weights and sizes go through Float.valueOf, which accepts forms like "3.25"
                    // and "3". An empty value throws NumberFormatException, leaving the fields set
                    // before it already written.
                    bb.setBirthWeight(Float.valueOf(birthWeight.getValue()));
                }
                Attr birthHeight = userInfoEl.getAttributeNode("birthHeight");
                if (birthHeight != null) {
                    bb.setBirthHeight(Float.valueOf(birthHeight.getValue()));
                }
                birthWeight = userInfoEl.getAttributeNode("birthWeight");
                if (birthWeight != null) {
                    bb.setBirthWeight(Float.valueOf(birthWeight.getValue()));
                }
                Attr curHeight = userInfoEl.getAttributeNode("curHeight");
                if (curHeight != null) {
                    bb.setCurHeight(Float.valueOf(curHeight.getValue()));
                }
                Attr curWeight = userInfoEl.getAttributeNode("curWeight");
                if (curWeight != null) {
                    bb.setCurWeight(Float.valueOf(curWeight.getValue()));
                }
                Attr curHead = userInfoEl.getAttributeNode("curHead");
                if (curHead != null) {
                    bb.setCurHead(Float.valueOf(curHead.getValue()));
                }
                Attr curBust = userInfoEl.getAttributeNode("curBust");
                if (curBust != null) {
                    bb.setCurBust(Float.valueOf(curBust.getValue()));
                }

                // milkId is read from the same result element as the baby fields, which ties this
                // baby to a milk record by number.
                Attr milkId = userInfoEl.getAttributeNode("milkId");
                if (milkId != null) {
                    bb.setMilkId(Integer.valueOf(milkId.getValue()));
                }

            }
        }

        return 0;
    }

    /**
     * @param data
     * @param MilkInfoList
     * @return
     * 奶粉列表
     */
    public static int parseGetMilkInfoByConditionBase(byte[] data, List<MilkBean> MilkInfoList) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("items");
        // Only the first items element is used. A MilkBean is appended per item, holding just the
        // brand, milkName and ageGroup attributes.
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            // 获得内容信息
            NodeList smartDeviceItems = userInfoEl
                    .getElementsByTagName("item");
            if (smartDeviceItems != null) {
                for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                    MilkBean os = new MilkBean();

                    Element sdEl = (Element) smartDeviceItems.item(i);
                    if (sdEl != null) {
                        os.setBrand(sdEl.getAttribute("brand"));
                        // The variable names do not match the attributes they read. This line
                        // reads milkName, and the next attribute read is ageGroup. Go by the
                        // attribute strings.
                        Attr brand = sdEl.getAttributeNode("milkName");
                        if (brand != null) {
                            os.setMilkName(brand.getValue());
                        }
                        Attr milkName = sdEl.getAttributeNode("ageGroup");
                        if (milkName != null) {
                            // Here ageGroup is stored through setPeriods, while the other milk
                            // parsers store ageGroup or period through setPeriod.
                            os.setPeriods(milkName.getValue());
                        }
                    }
                    // MilkInfoList is appended to, not cleared. A failed number parse cannot occur
                    // in this loop because both attributes are kept as strings.
                    MilkInfoList.add(os);
                }
            }
        }
        return 0;
    }

    /**
     * 私人配方
     * @param funId5
     * @param data
     * @param myMilkInfo
     * @return
     */
    public static int parsePrivateRatioInfo(int funId5, byte[] data, MilkBean myMilkInfo) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("result");
        if (userInfoItems != null) {
            // Only the first result element fills myMilkInfo. Any attribute that is absent leaves
            // the bean's existing value in place.
            Element userInfoEl = (Element) userInfoItems.item(0);
            if (userInfoEl != null) {
                // 获得内容信息
                Attr brand = userInfoEl.getAttributeNode("brand");
                if (brand != null) {
                    myMilkInfo.setBrand(brand.getValue());
                }
                Attr barCode = userInfoEl.getAttributeNode("barCode");
                if (barCode != null) {
                    myMilkInfo.setBarCode(barCode.getValue());
                }
                Attr milkName = userInfoEl.getAttributeNode("milkName");
                if (milkName != null) {
                    myMilkInfo.setMilkName(milkName.getValue());
                }
                Attr waterAmount = userInfoEl.getAttributeNode("waterAmount");
                if (waterAmount != null) {
                    // waterAmount must be an int string, while milkPowder, weightPerScoop,
                    // milkWeight and totalWeight accept decimals. A value like "120.5" here throws
                    // NumberFormatException.
                    myMilkInfo.setWaterAmount(Integer.valueOf(waterAmount.getValue()));
                }
                Attr milkPowder = userInfoEl.getAttributeNode("milkPowder");
                if (milkPowder != null) {
                    myMilkInfo.setMilkPowder(Float.valueOf(milkPowder.getValue()));
                }
                Attr weightPerScoop = userInfoEl.getAttributeNode("weightPerScoop");
                if (weightPerScoop != null) {
                    myMilkInfo.setWeightPerScoop(Float.valueOf(weightPerScoop.getValue()));
                }
                Attr milkId = userInfoEl.getAttributeNode("milkId");
                if(milkId != null){
                    myMilkInfo.setMilkId(Integer.valueOf(milkId.getValue()));
                }
                // Both milkId and id are written through setMilkId, and id is read second. When
                // both attributes are present, id wins. For example, milkId="7" id="12" leaves 12.
                Attr id = userInfoEl.getAttributeNode("id");
                if(id != null){
                    myMilkInfo.setMilkId(Integer.valueOf(id.getValue()));
                }
                Attr mix = userInfoEl.getAttributeNode("milkWeight");
                if (mix != null) {
                    myMilkInfo.setMilkWeight(Float.valueOf(mix.getValue()));
                }
                Attr totalWeight = userInfoEl.getAttributeNode("totalWeight");
                if (totalWeight != null) {
                    myMilkInfo.setTotalWeight(Float.valueOf(totalWeight.getValue()));
                }
                Attr midChroma = userInfoEl.getAttributeNode("midChroma");
                if(midChroma != null){
                    // The chroma fields must be int strings, and all four are read independently.
                    // A missing one keeps its previous value in myMilkInfo.
                    myMilkInfo.setMidChroma(Integer.valueOf(midChroma.getValue()));
                }
                Attr highChroma = userInfoEl.getAttributeNode("highChroma");
                if(highChroma != null){
                    myMilkInfo.setHighChroma(Integer.valueOf(highChroma.getValue()));
                }

                Attr lowChroma = userInfoEl.getAttributeNode("lowChroma");
                if(lowChroma != null){
                    myMilkInfo.setLowChroma(Integer.valueOf(lowChroma.getValue()));
                }

                Attr chroma = userInfoEl.getAttributeNode("chroma");
                if(chroma != null){
                    myMilkInfo.setChroma(Integer.valueOf(chroma.getValue()));
                }

                Attr ageGroup = userInfoEl.getAttributeNode("ageGroup");
                if(ageGroup != null){
                    myMilkInfo.setPeriod(ageGroup.getValue());
                }

                Attr startAge = userInfoEl.getAttributeNode("startAge");
                if(startAge != null){
                    myMilkInfo.setStartAge(Integer.valueOf(startAge.getValue()));
                }

                Attr endAge = userInfoEl.getAttributeNode("endAge");
                if(endAge != null){
                    myMilkInfo.setEndAge(Integer.valueOf(endAge.getValue()));
                }

                // funId5 chooses where the shared "temperature" attribute goes. When funId5 is 0
                // it is stored as the milk temperature, and any other value stores it as the
                // personal temperature. The other field is left as it was, so a bean reused across
                // calls keeps the earlier value in the field this branch skips.
                if (funId5 == 0) {
                    Attr temperature = userInfoEl.getAttributeNode("temperature");
                    if (temperature != null) {
                        myMilkInfo.setMilkTem(Float.valueOf(temperature.getValue()));
                    }
                }else{
                    Attr personTem = userInfoEl.getAttributeNode("temperature");
                    if (personTem != null) {
                        myMilkInfo.setPersonTem(Float.valueOf(personTem.getValue()));
                    }
                }

            }
        }
        return 0;
    }

    /**
     * 奶粉信息
     * @param data
     * @param MilkInfo
     * @return
     */
    public static int parseGetMilkInfoByConditionAll(byte[] data, MilkBean MilkInfo) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("items");
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            // 获得内容信息
            NodeList smartDeviceItems = userInfoEl
                    .getElementsByTagName("item");
            if (smartDeviceItems != null) {
                for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                    Element sdEl = (Element) smartDeviceItems.item(0);
                    if (sdEl != null) {
                        Attr brand = sdEl.getAttributeNode("brand");
                        if (brand != null) {
                            MilkInfo.setBrand(brand.getValue());
                        }
                        Attr barCode = sdEl.getAttributeNode("barCode");
                        if (barCode != null) {
                            MilkInfo.setBarCode(barCode.getValue());
                        }
                        Attr milkName = sdEl.getAttributeNode("milkName");
                        if (milkName != null) {
                            MilkInfo.setMilkName(milkName.getValue());
                        }
                        Attr milkId = sdEl.getAttributeNode("milkId");
                        if (milkId != null) {
                            MilkInfo.setMilkId(Integer.valueOf(milkId.getValue()));
                        }
                        // As in parsePrivateRatioInfo, id is applied after milkId. When an item
                        // carries both, the id value is the one stored through setMilkId.
                        Attr id = sdEl.getAttributeNode("id");
                        if (id != null) {
                            MilkInfo.setMilkId(Integer.valueOf(id.getValue()));
                        }
                        Attr totalWeight = sdEl.getAttributeNode("totalWeight");
                        if (totalWeight != null) {
                            MilkInfo.setTotalWeight(Float.valueOf(totalWeight.getValue()));
                        }
                        Attr ageGroup = sdEl.getAttributeNode("ageGroup");
                        if (ageGroup != null) {
                            MilkInfo.setPeriod(ageGroup.getValue());
                        }
                        Attr startAge = sdEl.getAttributeNode("startAge");
                        if (startAge != null) {
                            MilkInfo.setStartAge(Integer.valueOf(startAge.getValue()));
                        }
                        Attr endAge = sdEl.getAttributeNode("endAge");
                        if (endAge != null) {
                            MilkInfo.setEndAge(Integer.valueOf(endAge.getValue()));
                        }
                        // Here "temperature" is always stored as the milk temperature. Unlike
                        // parsePrivateRatioInfo, no flag chooses another field.
                        Attr personTem = sdEl.getAttributeNode("temperature");
                        if (personTem != null) {
                            MilkInfo.setMilkTem(Float.valueOf(personTem.getValue()));
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param myRecordList
     * @return
     * 喂养记录列表
     */
    public static int parseFeedingRecords(byte[] data, List<FeedingRecordBean> myRecordList) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("FeedingRecordList");
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            // 获得内容信息
            NodeList smartDeviceItems = userInfoEl
                    .getElementsByTagName("FeedingRecord");
            if (smartDeviceItems != null) {
                for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                    FeedingRecordBean os = new FeedingRecordBean();

                    Element sdEl = (Element) smartDeviceItems.item(i);
                    if (sdEl != null) {
                        Attr milkId = sdEl.getAttributeNode("milkId");
                        if (milkId != null) {
                            os.setMilkId(Integer.valueOf(milkId.getValue()));
                        }

                        Attr feedTime = sdEl.getAttributeNode("feedTime");
                        if (feedTime != null) {
                            os.setFeedTime(feedTime.getValue());
                        }

                        Attr waterAmount = sdEl.getAttributeNode("waterAmount");
                        if (waterAmount != null) {
                            os.setWaterAmount(Integer.valueOf(waterAmount.getValue()));
                        }

                        Attr milkPowder = sdEl.getAttributeNode("milkPowder");
                        if (milkPowder != null) {
                            // Here milkPowder is parsed as an int, so a decimal value such as
                            // "3.5" throws NumberFormatException. Records already added to
                            // myRecordList stay in the list when that happens.
                            os.setMilkPowder(Integer.valueOf(milkPowder.getValue()));
                        }

                        // The attribute name here is "MilkRatio" with a capital M, and the lookup
                        // is case-sensitive.
                        Attr MilkRatio = sdEl.getAttributeNode("MilkRatio");
                        if (MilkRatio != null) {
                            os.setMilkRatio(Integer.valueOf(MilkRatio.getValue()));
                        }

                        Attr feedType = sdEl.getAttributeNode("feedType");
                        if (feedType != null) {
                            os.setFeedType(Integer.valueOf(feedType.getValue()));
                        }
                    }
                    myRecordList.add(os);
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param FeedingRecord
     * @return
     * 喂养记录
     */
    public static int parseFeedingRecord(byte[] data, FeedingRecordBean FeedingRecord) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("items");
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            if (userInfoEl != null) {
                // 获得内容信息
                NodeList smartDeviceItems = userInfoEl
                        .getElementsByTagName("item");
                if (smartDeviceItems != null) {
                    // Every item writes the same fields on the one FeedingRecord bean. When several
                    // items carry waterAmount or milkPowder, the last one in document order decides
                    // the stored value.
                    for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                        Element sdEl = (Element) smartDeviceItems.item(i);
                        if (sdEl != null) {
                            Attr waterAmount = sdEl.getAttributeNode("waterAmount");
                            if (waterAmount != null) {
                                FeedingRecord.setWaterAmount(Integer.valueOf(waterAmount.getValue()));
                            }
                            Attr milkPowder = sdEl.getAttributeNode("milkPowder");
                            if (milkPowder != null) {
                                FeedingRecord.setMilkPowder(Integer.valueOf(milkPowder.getValue()));
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param myRecordList
     * @return
     * 疫苗列表
     */
    public static int parseVaccinatedRecords(byte[] data, List<VaccineAssistantBean> myRecordList) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("getVaccinatedRecord");
        // Only the first getVaccinatedRecord element is used. Each VaccinatedRecord inside it adds
        // one bean to myRecordList, which is not cleared first.
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            // 获得内容信息
            NodeList smartDeviceItems = userInfoEl
                    .getElementsByTagName("VaccinatedRecord");
            if (smartDeviceItems != null) {
                for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                    VaccineAssistantBean os = new VaccineAssistantBean();

                    Element sdEl = (Element) smartDeviceItems.item(i);
                    if (sdEl != null) {
                        Attr id = sdEl
                                .getAttributeNode("id");
                        if (id != null) {
                            os.setId(Integer.valueOf(id.getValue()));
                        }
                        Attr vaccineName = sdEl.getAttributeNode("vaccineName");
                        if (vaccineName != null) {
                            os.setVaccineName(vaccineName.getValue());
                        }
                        Attr orderNumber = sdEl
                                .getAttributeNode("orderNumber");
                        if (orderNumber != null) {
                            os.setOrderNumber(orderNumber.getValue());
                        }

                        Attr chargeType = sdEl
                                .getAttributeNode("chargeType");
                        if (chargeType != null) {
                            os.setChargeType(chargeType.getValue());
                        }

                        Attr status = sdEl
                                .getAttributeNode("status");
                        if (status != null) {
                            // status, month and needRemind must be int strings. orderNumber and
                            // chargeType are kept as text, so a non-numeric order number is
                            // accepted.
                            os.setStatus(Integer.valueOf(status.getValue()));
                        }

                        Attr month = sdEl
                                .getAttributeNode("month");
                        if (month != null) {
                            os.setMonth(Integer.valueOf(month.getValue()));
                        }

                        Attr happenDate = sdEl
                                .getAttributeNode("happenDate");
                        if (happenDate != null) {
                            os.setHappenDate(happenDate.getValue());
                        }

                        Attr descriable = sdEl
                                .getAttributeNode("descriable");
                        if (descriable != null) {
                            os.setDescriable(descriable.getValue());
                        }

                        Attr needRemind = sdEl
                                .getAttributeNode("needRemind");
                        if (needRemind != null) {
                            os.setNeedRemind(Integer.valueOf(needRemind.getValue()));
                        }
                    }
                    myRecordList.add(os);
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param growthDataLine
     * @return
     * 生长标准
     */
    public static int parseGrowthDataLine(byte[] data, GrowthDataLineBean growthDataLine) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("result");
        if (userInfoItems != null) {
            // Only the first result element is read into the single GrowthDataLineBean. Absent
            // attributes leave the bean's previous values.
            Element userInfoEl = (Element) userInfoItems.item(0);
            if (userInfoEl != null) {

                Attr id = userInfoEl
                        .getAttributeNode("id");
                if (id != null) {
                    growthDataLine.setId(Integer.valueOf(id.getValue()));
                }

                Attr sex = userInfoEl
                        .getAttributeNode("sex");
                if (sex != null) {
                    growthDataLine.setSex(Integer.valueOf(sex.getValue()));
                }

                Attr month = userInfoEl
                        .getAttributeNode("month");
                if (month != null) {
                    growthDataLine.setMonth(Integer.valueOf(month.getValue()));
                }

                Attr height = userInfoEl
                        .getAttributeNode("height");
                if (height != null) {
                    growthDataLine.setHeight(Float.valueOf(height.getValue()));
                }

                Attr weight = userInfoEl
                        .getAttributeNode("weight");
                if (weight != null) {
                    growthDataLine.setWeight(Float.valueOf(weight.getValue()));
                }

                Attr head = userInfoEl
                        .getAttributeNode("head");
                if (head != null) {
                    growthDataLine.setHead(Float.valueOf(head.getValue()));
                }

                Attr bust = userInfoEl
                        .getAttributeNode("bust");
                if (bust != null) {
                    growthDataLine.setBust(Float.valueOf(bust.getValue()));
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param dataList
     * @return
     * 生长记录列表
     */
    public static int parseBabyGrowthInfos(byte[] data, List<BabyBean> dataList) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("GrowthInfoList");
        // Each GrowthInfo element becomes a BabyBean. weight, height, head and bust are stored in
        // the cur* fields, and days goes to setDays.
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            // 获得内容信息
            NodeList smartDeviceItems = userInfoEl
                    .getElementsByTagName("GrowthInfo");
            if (smartDeviceItems != null) {
                for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                    BabyBean os = new BabyBean();

                    Element sdEl = (Element) smartDeviceItems.item(i);
                    if (sdEl != null) {
                        Attr days = sdEl
                                .getAttributeNode("days");
                        if (days != null) {
                            os.setDays(Integer.valueOf(days.getValue()));
                        }
                        Attr weight = sdEl
                                .getAttributeNode("weight");
                        if (weight != null) {
                            os.setCurWeight(Float.valueOf(weight.getValue()));
                        }

                        Attr height = sdEl
                                .getAttributeNode("height");
                        if (height != null) {
                            os.setCurHeight(Float.valueOf(height.getValue()));
                        }

                        Attr head = sdEl
                                .getAttributeNode("head");
                        if (head != null) {
                            os.setCurHead(Float.valueOf(head.getValue()));
                        }

                        Attr bust = sdEl
                                .getAttributeNode("bust");
                        if (bust != null) {
                            os.setCurBust(Float.valueOf(bust.getValue()));
                        }

                        Attr createTime = sdEl
                                .getAttributeNode("createTime");
                        if (createTime != null) {
                            // createTime is kept as the raw string. Its format is whatever the
                            // server sends.
                            os.setCreatTime(createTime.getValue());
                        }
                    }
                    dataList.add(os);
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param myMilkInfo
     * @return
     * 奶粉配比信息
     */
    public static int parseGetMilkRatioInfos(byte[] data, MilkBean myMilkInfo) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("result");
        // Only the first result element is read. Fields whose attribute is missing keep the values
        // myMilkInfo already held.
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            if (userInfoEl != null) {
                // 获得内容信息
                Attr milkId = userInfoEl.getAttributeNode("milkId");
                if (milkId != null) {
                    myMilkInfo.setMilkId(Integer.valueOf(milkId.getValue()));
                }
                Attr barCode = userInfoEl.getAttributeNode("barCode");
                if (barCode != null) {
                    myMilkInfo.setBarCode(barCode.getValue());
                }
                Attr startDay = userInfoEl.getAttributeNode("startDay");
                if (startDay != null) {
                    myMilkInfo.setStartDay(Integer.valueOf(startDay.getValue()));
                }

                Attr endDay = userInfoEl.getAttributeNode("endDay");
                if (endDay != null) {
                    myMilkInfo.setEndDay(Integer.valueOf(endDay.getValue()));
                }

                Attr period = userInfoEl.getAttributeNode("period");
                if (period != null) {
                    myMilkInfo.setPeriod(period.getValue());
                }

                Attr waterAmount = userInfoEl.getAttributeNode("waterAmount");
                if (waterAmount != null) {
                    myMilkInfo.setWaterAmount(Integer.valueOf(waterAmount.getValue()));
                }

                Attr milkWeight = userInfoEl.getAttributeNode("milkWeight");
                if (milkWeight != null) {
                    myMilkInfo.setMilkWeight(Float.valueOf(milkWeight.getValue()));
                }

                Attr feedingTimes = userInfoEl.getAttributeNode("feedingTimes");
                if (feedingTimes != null) {
                    myMilkInfo.setFeedingTimes(Integer.valueOf(feedingTimes.getValue()));
                }

                // In this response, "temperature" is stored as the company temperature.
                // parsePrivateRatioInfo maps the same attribute name to milkTem or personTem
                // instead.
                Attr companyTemperature = userInfoEl.getAttributeNode("temperature");
                if (companyTemperature != null) {
                    myMilkInfo.setCompanyTem(Float.valueOf(companyTemperature.getValue()));
                }
                // totalMilkPowder is stored as the raw string, with no numeric parsing, so any
                // text is accepted here.
                Attr totalMilkPowder = userInfoEl.getAttributeNode("totalMilkPowder");
                if(totalMilkPowder != null){
                    myMilkInfo.setTotalMilkPowder(totalMilkPowder.getValue());
                }

                Attr midChroma = userInfoEl.getAttributeNode("midChroma");
                if(midChroma != null){
                    myMilkInfo.setMidChroma(Integer.valueOf(midChroma.getValue()));
                }

                Attr highChroma = userInfoEl.getAttributeNode("highChroma");
                if(highChroma != null){
                    myMilkInfo.setHighChroma(Integer.valueOf(highChroma.getValue()));
                }

                Attr lowChroma = userInfoEl.getAttributeNode("lowChroma");
                if(lowChroma != null){
                    myMilkInfo.setLowChroma(Integer.valueOf(lowChroma.getValue()));
                }

                Attr weightPerScoop = userInfoEl.getAttributeNode("weightPerScoop");
                if (weightPerScoop != null) {
                    myMilkInfo.setWeightPerScoop(Float.valueOf(weightPerScoop.getValue()));
                }
                // flag must be an int string. It is the last field read, so a parse failure here
                // leaves every earlier field already updated.
                Attr flag = userInfoEl.getAttributeNode("flag");
                if(flag != null){
                    myMilkInfo.setFlag(Integer.valueOf(flag.getValue()));
                }

            }
        }
        return 0;
    }

    /**
     * @param data
     * @param tendingList
     * @return
     * 育儿知识
     */
    public static int parseGetTendingknowledges(byte[] data, List<BaseBean> tendingList) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("tendingList");
        // Only the first tendingList is used. Every tendingRecord adds one BaseBean to
        // tendingList, which is not cleared first.
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            // 获得内容信息
            NodeList smartDeviceItems = userInfoEl
                    .getElementsByTagName("tendingRecord");
            if (smartDeviceItems != null) {
                for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                    BaseBean os = new BaseBean();

                    Element sdEl = (Element) smartDeviceItems.item(i);
                    if (sdEl != null) {
                        // Attribute lookup is case-sensitive, so the element must use "Title" with
                        // a capital T. A lowercase "title" is not picked up.
                        Attr Title = sdEl.getAttributeNode("Title");
                        if (Title != null) {
                            os.setTitle(Title.getValue());
                        }

                        Attr id = sdEl.getAttributeNode("id");
                        if (id != null) {
                            os.setId(Integer.valueOf(id.getValue()));
                        }

                        Attr startDays = sdEl.getAttributeNode("startDays");
                        if (startDays != null) {
                            os.setStartDays(Integer.valueOf(startDays.getValue()));
                        }

                        // The attribute read here is "birth", and it is stored through setBirth.
                        // No endDays attribute is read, despite the variable name.
                        Attr endDays = sdEl.getAttributeNode("birth");
                        if (endDays != null) {
                            os.setBirth(Integer.valueOf(endDays.getValue()));
                        }

                        Attr summary = sdEl.getAttributeNode("summary");
                        if (summary != null) {
                            os.setSummary(summary.getValue());
                        }

                        Attr url = sdEl.getAttributeNode("url");
                        if (url != null) {
                            os.setUrl(url.getValue());
                        }

                    }
                    tendingList.add(os);
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param myMemorys
     * @return
     * 生长记忆列表
     */
    public static int parseQueryBabyMemory(byte[] data, List<MemoryBean> myMemorys) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("memoryList");
        // Only the first memoryList is used. One MemoryBean per memoryRecord is appended to
        // myMemorys in document order.
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            // 获得内容信息
            NodeList smartDeviceItems = userInfoEl
                    .getElementsByTagName("memoryRecord");
            if (smartDeviceItems != null) {
                for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                    MemoryBean os = new MemoryBean();

                    Element sdEl = (Element) smartDeviceItems.item(i);
                    if (sdEl != null) {
                        Attr id = sdEl.getAttributeNode("memoryId");
                        if (id != null) {
                            // The id comes from the memoryId attribute, not id, and must be an int
                            // string.
                            os.setId(Integer.valueOf(id.getValue()));
                        }
                        Attr summary = sdEl.getAttributeNode("summary");
                        if (summary != null) {
                            os.setSummary(summary.getValue());
                        }
                        Attr createDate = sdEl.getAttributeNode("createDate");
                        if (createDate != null) {
                            os.setCreateDate(createDate.getValue());
                        }
                        Attr days = sdEl.getAttributeNode("days");
                        if (days != null) {
                            os.setDays(Integer.valueOf(days.getValue()));
                        }
                        Attr Url = sdEl.getAttributeNode("url");
                        if (Url != null) {
                            // url holds comma-separated image paths, and each piece becomes one
                            // entry in order. For example, "p1.png,p2.png" gives [p1.png, p2.png].
                            // String.split drops trailing empty pieces, so "p1.png," gives only
                            // [p1.png]. Empty pieces in the middle are kept, so "a,,b" gives three
                            // entries.
                            List<String> paths = new ArrayList<>();
                            String[] str = Url.getValue().split(",");
                            for (int j = 0; j < str.length; j++) {
                                paths.add(str[j]);
                            }
                            os.setImages(paths);
                        }
                    }
                    myMemorys.add(os);
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param myMemorys
     * @return
     * 宝宝相册
     */
    public static int parseGetBabyPhoto(byte[] data, List<BabyBean> myMemorys) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("photoList");
        // Only the first photoList is used. Each photoInfo adds one BabyBean, reusing the baby
        // fields: weight goes to curWeight and the first photo goes to headPortrait.
        if (userInfoItems != null) {
            Element userInfoEl = (Element) userInfoItems.item(0);
            // 获得内容信息
            NodeList smartDeviceItems = userInfoEl
                    .getElementsByTagName("photoInfo");
            if (smartDeviceItems != null) {
                for (int i = 0; i < smartDeviceItems.getLength(); i++) {
                    BabyBean os = new BabyBean();

                    Element sdEl = (Element) smartDeviceItems.item(i);
                    if (sdEl != null) {
                        Attr month = sdEl.getAttributeNode("month");
                        if (month != null) {
                            os.setDays(Integer.valueOf(month.getValue()));
                        }
                        Attr weight = sdEl.getAttributeNode("weight");
                        if (weight != null) {
                            os.setCurWeight(Float.valueOf(weight.getValue()));
                        }
                        // month and days both go through setDays, and days is read last. For
                        // example, month="3" days="95" leaves 95, and month="3" alone leaves 3.
                        Attr days = sdEl.getAttributeNode("days");
                        if (days != null) {
                            os.setDays(Integer.valueOf(days.getValue()));
                        }
                        Attr headPortrait = sdEl.getAttributeNode("photo");
                        if (headPortrait != null) {
                            // Only the first comma-separated name is kept as the head portrait.
                            // For example, "a.jpg,b.jpg" gives "a.jpg". String.split never returns
                            // null. It returns an empty array when the value holds only commas
                            // (",,"), and in that case the head portrait is set to "".
                            String[] pics = headPortrait.getValue().split(",");
                            if(pics != null && pics.length > 0){
                                os.setHeadPortrait(pics[0]);
                            }else{
                                os.setHeadPortrait("");
                            }
                        }
                        Attr id = sdEl
                                .getAttributeNode("memoryId");
                        if (id != null) {
                            os.setMemoryId(Integer.valueOf(id.getValue()));
                        }
                        // the date of the memory, from which the album opens at its month
                        Attr createTime = sdEl.getAttributeNode("createTime");
                        if (createTime != null) {
                            os.setCreatTime(createTime.getValue());
                        }
                        Attr isLastDay = sdEl
                                .getAttributeNode("isLastDay");
                        if (isLastDay != null) {
                            // isLastDay must be an int string. Beans added before a bad value stay
                            // in myMemorys.
                            os.setIsLastDay(Integer.valueOf(isLastDay.getValue()));
                        }
                    }
                    myMemorys.add(os);
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param images
     * @return
     * 上传图片
     */
    public static int parseUploadImage(byte[] data, List<String> images) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Element rootEl = document.getDocumentElement();

        String as = rootEl.getAttribute("errCode");
        if (as != null && !as.equals("")) {
            int errcode = Integer.parseInt(as);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList userInfoItems = rootEl.getElementsByTagName("result");
        // The "result" lookup only gates this step. "item" is searched across the whole document
        // from the root, not only inside result. Only the first item is read, and its images value
        // is added as a single raw string without splitting.
        if (userInfoItems != null) {
            // 获得内容信息
            userInfoItems = rootEl.getElementsByTagName("item");
            if (userInfoItems != null) {
                Element userInfoEl = (Element) userInfoItems.item(0);
                if (userInfoEl != null) {
                    Attr image = userInfoEl
                            .getAttributeNode("images");
                    if (image != null) {
                        // This appends to the caller's list and does not clear it, so repeated
                        // calls with the same list accumulate entries.
                        images.add(image.getValue());
                    }
                }
            }
        }
        return 0;
    }

}
