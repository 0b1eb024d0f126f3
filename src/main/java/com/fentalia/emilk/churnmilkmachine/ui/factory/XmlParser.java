/*
 * Turns XML response bodies, given as byte arrays, into the app's bean objects, with one static
 * method per kind of response. Each public method takes the same path: newSafeFactory builds a DOM
 * factory with external entities switched off, the bytes are parsed in memory, and a nonzero
 * errCode attribute on the root element is returned at once. Otherwise, attributes of one named
 * element are copied into a bean the caller supplies, or new objects are appended to a list the
 * caller supplies, and 0 is returned. Nothing is kept between calls, so the only shared state is
 * the bean or list passed in. Most attributes are read with getAttributeNode, so an absent
 * attribute leaves the matching bean field as it was.
 */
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

/**
 * Has no fields. Every method builds its own factory and DocumentBuilder, so no two calls share a
 * parser object.
 */
public class XmlParser {

    // 禁用外部实体解析；解析器不支持这些特性时忽略
    private static DocumentBuilderFactory newSafeFactory() {
        // A new factory is made on each call, so the feature settings below never leak between
        // parses or callers.
        DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
        try {
            bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // If the first setFeature throws, the second is never attempted. Either way, the
            // factory is returned with its defaults for any feature that was not set.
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
            // The builder comes from the factory configured in newSafeFactory, so the entity
            // settings apply to this parse.
            db = bf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        // 通过DocumentBuilder对象的parse()方法解析文件获得Document实例
        Document document = null;

        try {
            // The whole response is already in memory. ByteArrayInputStream only lets the DOM
            // parser read the array as a stream, with no further I/O.
            document = db.parse(new ByteArrayInputStream(data));
        } catch (SAXException e) {
            // Malformed XML surfaces here as SAXException. It is printed and not passed on to the
            // caller.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The root element carries the status attribute, and the payload elements are looked up
        // beneath it.
        Element rootEl = document.getDocumentElement();

        // The DOM getAttribute returns an empty string, not null, when errCode is absent, so the
        // empty check is what lets responses without the attribute go on to parsing.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            // Example: errCode="0" falls through to parsing, while errCode="5" returns 5 without
            // touching myBabyList. A non-numeric value such as "E1" makes parseInt throw
            // NumberFormatException out of this method.
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("babyList");
        if (nodes != null) {
            // Only the first babyList is taken. getElementsByTagName matches at any depth, so
            // babyInfo elements nested anywhere below it are collected in document order.
            Element element = (Element) nodes.item(0);
            // 获得内容信息
            NodeList itemNodes = element
                    .getElementsByTagName("babyInfo");
            if (itemNodes != null) {
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    // A bean is made for each babyInfo match and added even when it has neither
                    // attribute, so the list grows by one per matched element.
                    BabyBean bean = new BabyBean();

                    Element itemEl = (Element) itemNodes.item(i);
                    if (itemEl != null) {
                        Attr id = itemEl.getAttributeNode("babyId");
                        if (id != null) {
                            // babyId must be a decimal int string. For example, "12" gives 12,
                            // while "12a" throws NumberFormatException and leaves the beans
                            // already added in myBabyList.
                            bean.setId(Integer.valueOf(id.getValue()));
                        }
                        Attr birthday = itemEl.getAttributeNode("birthday");
                        if (birthday != null) {
                            // birthday is stored as the raw attribute text. No date parsing
                            // happens here.
                            bean.setBirthday(birthday.getValue());
                        }
                    }
                    // myBabyList is appended to and never cleared, so two calls with the same list
                    // keep the first call's entries ahead of the second's.
                    myBabyList.add(bean);
                }
            }
        }
        // 0 means the root had no nonzero errCode and the matching elements have been copied.
        return 0;
    }

    /**
     * 宝宝信息
     *
     * @param data
     * @param baby
     * @return
     */
    public static int parseBabyInfo(byte[] data, BabyBean baby) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            // Same builder setup as in parseBabyList. Nothing in baby has been touched yet at this
            // point.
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

        // A nonzero errCode returns here, before any field of baby is written. Absent, empty or
        // "0" lets parsing continue.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("result");
        if (nodes != null) {
            // Only the first result element is read, and any later ones are ignored. Fields whose
            // attribute is absent keep the values baby already had, so a reused bean can mix old and
            // new data.
            Element element = (Element) nodes.item(0);
            // When the response has no result element, item(0) is null, and baby is returned
            // unchanged with 0.
            if (element != null) {
                // 获得内容信息
                Attr id = element.getAttributeNode("id");
                if (id != null) {
                    // id and userId are parsed with Integer.valueOf, so both must be whole-number
                    // strings such as "42".
                    baby.setId(Integer.valueOf(id.getValue()));
                }
                Attr userId = element.getAttributeNode("userId");
                if (userId != null) {
                    baby.setUserID(Integer.valueOf(userId.getValue()));
                }
                Attr name = element.getAttributeNode("name");
                if (name != null) {
                    // name, birthday and headPortrait are copied as raw text, with no trimming or
                    // validation.
                    baby.setName(name.getValue());
                }
                Attr birthday = element.getAttributeNode("birthday");
                if (birthday != null) {
                    baby.setBirthday(birthday.getValue());
                }
                Attr headPortrait = element
                        .getAttributeNode("headPortrait");
                if (headPortrait != null) {
                    baby.setHeadPortrait(headPortrait.getValue());
                }
                Attr sex = element.getAttributeNode("sex");
                if (sex != null) {
                    // sex is stored as an int code. This method does not interpret its values.
                    baby.setSex(Integer.valueOf(sex.getValue()));
                }
                Attr birthWeight = element.getAttributeNode("birthWeight");
                if (birthWeight != null) {
                    // Measurements are floats: "3.25" gives 3.25f, and a whole number such as "3"
                    // is also accepted. Float.valueOf also tolerates surrounding spaces, which
                    // Integer.valueOf does not.
                    baby.setBirthWeight(Float.valueOf(birthWeight.getValue()));
                }
                Attr birthHeight = element.getAttributeNode("birthHeight");
                if (birthHeight != null) {
                    baby.setBirthHeight(Float.valueOf(birthHeight.getValue()));
                }
                birthWeight = element.getAttributeNode("birthWeight");
                if (birthWeight != null) {
                    baby.setBirthWeight(Float.valueOf(birthWeight.getValue()));
                }
                Attr curHeight = element.getAttributeNode("curHeight");
                if (curHeight != null) {
                    // The current measurements curHeight, curWeight, curHead and curBust go to
                    // their own float setters. parseBabyGrowthInfos fills the same setters from
                    // the height, weight, head and bust attributes.
                    baby.setCurHeight(Float.valueOf(curHeight.getValue()));
                }
                Attr curWeight = element.getAttributeNode("curWeight");
                if (curWeight != null) {
                    baby.setCurWeight(Float.valueOf(curWeight.getValue()));
                }
                Attr curHead = element.getAttributeNode("curHead");
                if (curHead != null) {
                    baby.setCurHead(Float.valueOf(curHead.getValue()));
                }
                Attr curBust = element.getAttributeNode("curBust");
                if (curBust != null) {
                    baby.setCurBust(Float.valueOf(curBust.getValue()));
                }

                Attr milkId = element.getAttributeNode("milkId");
                if (milkId != null) {
                    // milkId is read as an int, like the milkId attributes handled by the milk
                    // parsers below.
                    baby.setMilkId(Integer.valueOf(milkId.getValue()));
                }

            }
        }

        // On success, only the fields whose attributes were present have been overwritten in baby.
        return 0;
    }

    /**
     * @param data
     * @param milkInfoList
     * @return
     * 奶粉列表
     */
    public static int parseGetMilkInfoByConditionBase(byte[] data, List<MilkBean> milkInfoList) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            // Builder setup repeats for each call, since this method keeps nothing from earlier
            // parses.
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

        // A nonzero errCode returns before milkInfoList gets any new entries.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("items");
        // Only the first items element is used. A MilkBean is appended per item, holding just the
        // brand, milkName and ageGroup attributes.
        if (nodes != null) {
            // The first items element is the only one searched. Its item children at any depth
            // become list entries.
            Element element = (Element) nodes.item(0);
            // 获得内容信息
            NodeList itemNodes = element
                    .getElementsByTagName("item");
            if (itemNodes != null) {
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    // A new MilkBean is made for each item, so entries added to milkInfoList never
                    // share state with each other.
                    MilkBean bean = new MilkBean();

                    Element itemEl = (Element) itemNodes.item(i);
                    if (itemEl != null) {
                        // Unlike the other fields, brand is read with getAttribute, so an item
                        // without brand stores an empty string rather than leaving the field at
                        // the bean's default.
                        bean.setBrand(itemEl.getAttribute("brand"));
                        // The local named brand holds the milkName attribute.
                        Attr brand = itemEl.getAttributeNode("milkName");
                        if (brand != null) {
                            bean.setMilkName(brand.getValue());
                        }
                        // The local named milkName holds the ageGroup attribute, which is stored
                        // through setPeriods, not the setPeriod used by the single-milk parsers.
                        Attr milkName = itemEl.getAttributeNode("ageGroup");
                        if (milkName != null) {
                            bean.setPeriods(milkName.getValue());
                        }
                    }
                    // milkInfoList is appended to, not cleared. A failed number parse cannot occur
                    // in this loop because both attributes are kept as strings.
                    milkInfoList.add(bean);
                }
            }
        }
        // The returned 0 says nothing about how many items were found. Callers check the list size
        // for that.
        return 0;
    }

    /**
     * 私人配方
     * @param personalRatio
     * @param data
     * @param myMilkInfo
     * @return
     */
    public static int parsePrivateRatioInfo(int personalRatio, byte[] data, MilkBean myMilkInfo) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            // Builder setup as in the other methods. personalRatio is only consulted at the end,
            // once all other fields are copied.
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

        // A nonzero errCode returns before myMilkInfo is modified, so the caller's bean keeps its
        // earlier contents.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("result");
        if (nodes != null) {
            Element element = (Element) nodes.item(0);
            // With no result element, myMilkInfo keeps all its previous values and 0 is returned.
            if (element != null) {
                // 获得内容信息
                Attr brand = element.getAttributeNode("brand");
                if (brand != null) {
                    myMilkInfo.setBrand(brand.getValue());
                }
                Attr barCode = element.getAttributeNode("barCode");
                if (barCode != null) {
                    // barCode stays a string, so leading zeros in a code such as "0012" survive.
                    myMilkInfo.setBarCode(barCode.getValue());
                }
                Attr milkName = element.getAttributeNode("milkName");
                if (milkName != null) {
                    myMilkInfo.setMilkName(milkName.getValue());
                }
                Attr waterAmount = element.getAttributeNode("waterAmount");
                if (waterAmount != null) {
                    // waterAmount must be an int string, while milkPowder and weightPerScoop below
                    // accept decimals such as "4.5".
                    myMilkInfo.setWaterAmount(Integer.valueOf(waterAmount.getValue()));
                }
                Attr milkPowder = element.getAttributeNode("milkPowder");
                if (milkPowder != null) {
                    myMilkInfo.setMilkPowder(Float.valueOf(milkPowder.getValue()));
                }
                Attr weightPerScoop = element.getAttributeNode("weightPerScoop");
                if (weightPerScoop != null) {
                    myMilkInfo.setWeightPerScoop(Float.valueOf(weightPerScoop.getValue()));
                }
                Attr milkId = element.getAttributeNode("milkId");
                if(milkId != null){
                    // milkId and id both go to setMilkId. id is read second, so when both are
                    // present id decides the stored value: milkId="3" with id="7" leaves 7.
                    myMilkInfo.setMilkId(Integer.valueOf(milkId.getValue()));
                }
                Attr id = element.getAttributeNode("id");
                if(id != null){
                    myMilkInfo.setMilkId(Integer.valueOf(id.getValue()));
                }
                Attr mix = element.getAttributeNode("milkWeight");
                if (mix != null) {
                    // The milkWeight attribute, held in the local mix, goes to setMilkWeight as a
                    // float.
                    myMilkInfo.setMilkWeight(Float.valueOf(mix.getValue()));
                }
                Attr totalWeight = element.getAttributeNode("totalWeight");
                if (totalWeight != null) {
                    myMilkInfo.setTotalWeight(Float.valueOf(totalWeight.getValue()));
                }
                Attr midChroma = element.getAttributeNode("midChroma");
                if(midChroma != null){
                    // The four chroma values must be int strings. A decimal such as "2.5" throws
                    // NumberFormatException after the earlier fields of myMilkInfo have already
                    // been written.
                    myMilkInfo.setMidChroma(Integer.valueOf(midChroma.getValue()));
                }
                Attr highChroma = element.getAttributeNode("highChroma");
                if(highChroma != null){
                    myMilkInfo.setHighChroma(Integer.valueOf(highChroma.getValue()));
                }

                Attr lowChroma = element.getAttributeNode("lowChroma");
                if(lowChroma != null){
                    myMilkInfo.setLowChroma(Integer.valueOf(lowChroma.getValue()));
                }

                Attr chroma = element.getAttributeNode("chroma");
                if(chroma != null){
                    myMilkInfo.setChroma(Integer.valueOf(chroma.getValue()));
                }

                Attr ageGroup = element.getAttributeNode("ageGroup");
                if(ageGroup != null){
                    // ageGroup is stored as text through setPeriod. startAge and endAge below give
                    // the numeric bounds as ints.
                    myMilkInfo.setPeriod(ageGroup.getValue());
                }

                Attr startAge = element.getAttributeNode("startAge");
                if(startAge != null){
                    myMilkInfo.setStartAge(Integer.valueOf(startAge.getValue()));
                }

                Attr endAge = element.getAttributeNode("endAge");
                if(endAge != null){
                    myMilkInfo.setEndAge(Integer.valueOf(endAge.getValue()));
                }

                // personalRatio chooses where the shared "temperature" attribute goes. When
                // personalRatio is 0 it is stored as the milk temperature, and any other value
                // stores it as the personal temperature. The other field is left as it was, so a bean reused across
                // calls keeps the earlier value in the field this branch skips.
                if (personalRatio == 0) {
                    Attr temperature = element.getAttributeNode("temperature");
                    if (temperature != null) {
                        // temperature accepts decimals, so "37.5" stores 37.5f in whichever field
                        // the personalRatio branch picks.
                        myMilkInfo.setMilkTem(Float.valueOf(temperature.getValue()));
                    }
                }else{
                    Attr personTem = element.getAttributeNode("temperature");
                    if (personTem != null) {
                        myMilkInfo.setPersonTem(Float.valueOf(personTem.getValue()));
                    }
                }

            }
        }
        // Any result attribute not listed above is ignored.
        return 0;
    }

    /**
     * 奶粉信息
     * @param data
     * @param milkInfo
     * @return
     */
    public static int parseGetMilkInfoByConditionAll(byte[] data, MilkBean milkInfo) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            // Builder setup as above. milkInfo is a single bean filled in place, not a list.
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

        // A nonzero errCode returns before milkInfo is touched.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("items");
        if (nodes != null) {
            // Only the first items element is searched for item children.
            Element element = (Element) nodes.item(0);
            // 获得内容信息
            NodeList itemNodes = element
                    .getElementsByTagName("item");
            if (itemNodes != null) {
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    Element itemEl = (Element) itemNodes.item(0);
                    if (itemEl != null) {
                        // Attributes found on the item overwrite the matching fields of milkInfo.
                        // Absent ones leave earlier values in place.
                        Attr brand = itemEl.getAttributeNode("brand");
                        if (brand != null) {
                            milkInfo.setBrand(brand.getValue());
                        }
                        Attr barCode = itemEl.getAttributeNode("barCode");
                        if (barCode != null) {
                            milkInfo.setBarCode(barCode.getValue());
                        }
                        Attr milkName = itemEl.getAttributeNode("milkName");
                        if (milkName != null) {
                            milkInfo.setMilkName(milkName.getValue());
                        }
                        Attr milkId = itemEl.getAttributeNode("milkId");
                        if (milkId != null) {
                            // As in parsePrivateRatioInfo, milkId and id both feed setMilkId, and
                            // id, read second, decides the value when both exist.
                            milkInfo.setMilkId(Integer.valueOf(milkId.getValue()));
                        }
                        Attr id = itemEl.getAttributeNode("id");
                        if (id != null) {
                            milkInfo.setMilkId(Integer.valueOf(id.getValue()));
                        }
                        Attr totalWeight = itemEl.getAttributeNode("totalWeight");
                        if (totalWeight != null) {
                            // totalWeight is a float, and startAge and endAge below must be whole
                            // numbers.
                            milkInfo.setTotalWeight(Float.valueOf(totalWeight.getValue()));
                        }
                        Attr ageGroup = itemEl.getAttributeNode("ageGroup");
                        if (ageGroup != null) {
                            milkInfo.setPeriod(ageGroup.getValue());
                        }
                        Attr startAge = itemEl.getAttributeNode("startAge");
                        if (startAge != null) {
                            milkInfo.setStartAge(Integer.valueOf(startAge.getValue()));
                        }
                        Attr endAge = itemEl.getAttributeNode("endAge");
                        if (endAge != null) {
                            milkInfo.setEndAge(Integer.valueOf(endAge.getValue()));
                        }
                        Attr personTem = itemEl.getAttributeNode("temperature");
                        if (personTem != null) {
                            // Here temperature always goes to the milk temperature field. There is
                            // no personalRatio choice as in parsePrivateRatioInfo.
                            milkInfo.setMilkTem(Float.valueOf(personTem.getValue()));
                        }
                    }
                }
            }
        }
        // Returns 0 whether or not any item was present.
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
            // Builder setup as in the other methods. Records are appended to myRecordList only
            // after the errCode check passes.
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

        // A nonzero errCode returns before any FeedingRecordBean is created.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("FeedingRecordList");
        if (nodes != null) {
            // Only the first FeedingRecordList is used. Element names are case-sensitive, so the
            // capitalised tags must match exactly.
            Element element = (Element) nodes.item(0);
            // 获得内容信息
            NodeList itemNodes = element
                    .getElementsByTagName("FeedingRecord");
            if (itemNodes != null) {
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    // One FeedingRecordBean is appended for each FeedingRecord element, in
                    // document order, even when it has none of the attributes.
                    FeedingRecordBean bean = new FeedingRecordBean();

                    Element itemEl = (Element) itemNodes.item(i);
                    if (itemEl != null) {
                        Attr milkId = itemEl.getAttributeNode("milkId");
                        if (milkId != null) {
                            // milkId is an int and can be matched against the milkId that the milk
                            // parsers store.
                            bean.setMilkId(Integer.valueOf(milkId.getValue()));
                        }

                        Attr feedTime = itemEl.getAttributeNode("feedTime");
                        if (feedTime != null) {
                            // feedTime is kept as the raw string. No time format is enforced here.
                            bean.setFeedTime(feedTime.getValue());
                        }

                        Attr waterAmount = itemEl.getAttributeNode("waterAmount");
                        if (waterAmount != null) {
                            bean.setWaterAmount(Integer.valueOf(waterAmount.getValue()));
                        }

                        Attr milkPowder = itemEl.getAttributeNode("milkPowder");
                        if (milkPowder != null) {
                            // milkPowder must be a whole number here, such as "12". The value
                            // "12.5" throws NumberFormatException, although parsePrivateRatioInfo
                            // accepts it as a float.
                            bean.setMilkPowder(Integer.valueOf(milkPowder.getValue()));
                        }

                        // The attribute is spelled MilkRatio with a capital M. A milkRatio
                        // attribute would not match and would leave the field unset.
                        Attr MilkRatio = itemEl.getAttributeNode("MilkRatio");
                        if (MilkRatio != null) {
                            bean.setMilkRatio(Integer.valueOf(MilkRatio.getValue()));
                        }

                        Attr feedType = itemEl.getAttributeNode("feedType");
                        if (feedType != null) {
                            // feedType is stored as an int code without interpretation.
                            bean.setFeedType(Integer.valueOf(feedType.getValue()));
                        }
                    }
                    // myRecordList is appended to, so earlier contents stay ahead of the new
                    // records.
                    myRecordList.add(bean);
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param feedingRecord
     * @return
     * 喂养记录
     */
    public static int parseFeedingRecord(byte[] data, FeedingRecordBean feedingRecord) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            // Builder setup as above. feedingRecord is filled in place.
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

        // A nonzero errCode returns before feedingRecord is modified.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("items");
        if (nodes != null) {
            Element element = (Element) nodes.item(0);
            // When there is no items element, feedingRecord is left untouched and 0 is returned.
            if (element != null) {
                // 获得内容信息
                NodeList itemNodes = element
                        .getElementsByTagName("item");
                if (itemNodes != null) {
                    // Every item writes the same fields on the one feedingRecord bean. When several
                    // items carry waterAmount or milkPowder, the last one in document order decides
                    // the stored value.
                    for (int i = 0; i < itemNodes.getLength(); i++) {
                        Element itemEl = (Element) itemNodes.item(i);
                        if (itemEl != null) {
                            Attr waterAmount = itemEl.getAttributeNode("waterAmount");
                            if (waterAmount != null) {
                                // Both values must be whole-number strings. For example,
                                // milkPowder="9" stores 9, while "9.0" throws
                                // NumberFormatException.
                                feedingRecord.setWaterAmount(Integer.valueOf(waterAmount.getValue()));
                            }
                            Attr milkPowder = itemEl.getAttributeNode("milkPowder");
                            if (milkPowder != null) {
                                feedingRecord.setMilkPowder(Integer.valueOf(milkPowder.getValue()));
                            }
                        }
                    }
                }
            }
        }
        // Only waterAmount and milkPowder are ever written by this method. Other fields of
        // feedingRecord keep what the caller put there.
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
            // Builder setup as in the other list parsers.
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

        // A nonzero errCode returns before myRecordList grows.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("getVaccinatedRecord");
        if (nodes != null) {
            // Only the first getVaccinatedRecord element is read. Its VaccinatedRecord descendants
            // become the entries.
            Element element = (Element) nodes.item(0);
            // 获得内容信息
            NodeList itemNodes = element
                    .getElementsByTagName("VaccinatedRecord");
            if (itemNodes != null) {
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    // A fresh VaccineAssistantBean is made for each record and added whether or
                    // not any attribute is present.
                    VaccineAssistantBean bean = new VaccineAssistantBean();

                    Element itemEl = (Element) itemNodes.item(i);
                    if (itemEl != null) {
                        Attr id = itemEl
                                .getAttributeNode("id");
                        if (id != null) {
                            // id must be an int string.
                            bean.setId(Integer.valueOf(id.getValue()));
                        }
                        Attr vaccineName = itemEl.getAttributeNode("vaccineName");
                        if (vaccineName != null) {
                            // vaccineName is copied as text.
                            bean.setVaccineName(vaccineName.getValue());
                        }
                        Attr orderNumber = itemEl
                                .getAttributeNode("orderNumber");
                        if (orderNumber != null) {
                            // orderNumber and chargeType are kept as text, so their values need
                            // not be numeric.
                            bean.setOrderNumber(orderNumber.getValue());
                        }

                        Attr chargeType = itemEl
                                .getAttributeNode("chargeType");
                        if (chargeType != null) {
                            bean.setChargeType(chargeType.getValue());
                        }

                        Attr status = itemEl
                                .getAttributeNode("status");
                        if (status != null) {
                            // status, month and needRemind must be int strings. For example,
                            // needRemind="1" stores 1, and the meaning of each code is left to the
                            // code that reads the bean.
                            bean.setStatus(Integer.valueOf(status.getValue()));
                        }

                        Attr month = itemEl
                                .getAttributeNode("month");
                        if (month != null) {
                            bean.setMonth(Integer.valueOf(month.getValue()));
                        }

                        Attr happenDate = itemEl
                                .getAttributeNode("happenDate");
                        if (happenDate != null) {
                            // happenDate is stored unparsed.
                            bean.setHappenDate(happenDate.getValue());
                        }

                        Attr descriable = itemEl
                                .getAttributeNode("descriable");
                        if (descriable != null) {
                            // The attribute is spelled descriable, matching the setter. An
                            // attribute under any other spelling is ignored.
                            bean.setDescriable(descriable.getValue());
                        }

                        Attr needRemind = itemEl
                                .getAttributeNode("needRemind");
                        if (needRemind != null) {
                            bean.setNeedRemind(Integer.valueOf(needRemind.getValue()));
                        }
                    }
                    // Records keep document order in myRecordList.
                    myRecordList.add(bean);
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
            // Builder setup as above. growthDataLine is filled in place.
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

        // A nonzero errCode returns before growthDataLine is modified.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("result");
        if (nodes != null) {
            Element element = (Element) nodes.item(0);
            // Only the first result is read. It supplies one row of id, sex and month plus four
            // float measures, and a missing result leaves growthDataLine unchanged.
            if (element != null) {

                Attr id = element
                        .getAttributeNode("id");
                if (id != null) {
                    // id, sex and month must be whole-number strings.
                    growthDataLine.setId(Integer.valueOf(id.getValue()));
                }

                Attr sex = element
                        .getAttributeNode("sex");
                if (sex != null) {
                    growthDataLine.setSex(Integer.valueOf(sex.getValue()));
                }

                Attr month = element
                        .getAttributeNode("month");
                if (month != null) {
                    growthDataLine.setMonth(Integer.valueOf(month.getValue()));
                }

                Attr height = element
                        .getAttributeNode("height");
                if (height != null) {
                    // height, weight, head and bust are floats, so "50.2" stores 50.2f.
                    growthDataLine.setHeight(Float.valueOf(height.getValue()));
                }

                Attr weight = element
                        .getAttributeNode("weight");
                if (weight != null) {
                    growthDataLine.setWeight(Float.valueOf(weight.getValue()));
                }

                Attr head = element
                        .getAttributeNode("head");
                if (head != null) {
                    growthDataLine.setHead(Float.valueOf(head.getValue()));
                }

                Attr bust = element
                        .getAttributeNode("bust");
                if (bust != null) {
                    growthDataLine.setBust(Float.valueOf(bust.getValue()));
                }
            }
        }
        // Returns 0 even when no result element was present.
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
            // Builder setup as in the other list parsers.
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

        // A nonzero errCode returns before dataList grows.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("GrowthInfoList");
        if (nodes != null) {
            // Only the first GrowthInfoList is used. Each GrowthInfo under it becomes one
            // BabyBean.
            Element element = (Element) nodes.item(0);
            // 获得内容信息
            NodeList itemNodes = element
                    .getElementsByTagName("GrowthInfo");
            if (itemNodes != null) {
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    // BabyBean is reused as a growth entry. Only days, the current measurements
                    // and createTime are set on it.
                    BabyBean bean = new BabyBean();

                    Element itemEl = (Element) itemNodes.item(i);
                    if (itemEl != null) {
                        Attr days = itemEl
                                .getAttributeNode("days");
                        if (days != null) {
                            // days must be a whole number, such as "30".
                            bean.setDays(Integer.valueOf(days.getValue()));
                        }
                        Attr weight = itemEl
                                .getAttributeNode("weight");
                        if (weight != null) {
                            // weight, height, head and bust go to the cur* setters, the same ones
                            // parseBabyInfo fills from curWeight, curHeight, curHead and curBust.
                            bean.setCurWeight(Float.valueOf(weight.getValue()));
                        }

                        Attr height = itemEl
                                .getAttributeNode("height");
                        if (height != null) {
                            bean.setCurHeight(Float.valueOf(height.getValue()));
                        }

                        Attr head = itemEl
                                .getAttributeNode("head");
                        if (head != null) {
                            bean.setCurHead(Float.valueOf(head.getValue()));
                        }

                        Attr bust = itemEl
                                .getAttributeNode("bust");
                        if (bust != null) {
                            bean.setCurBust(Float.valueOf(bust.getValue()));
                        }

                        Attr createTime = itemEl
                                .getAttributeNode("createTime");
                        if (createTime != null) {
                            // createTime is copied as text through setCreatTime.
                            bean.setCreatTime(createTime.getValue());
                        }
                    }
                    // Entries are appended in document order, after anything already in dataList.
                    dataList.add(bean);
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
            // Builder setup as above. myMilkInfo is filled in place.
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

        // A nonzero errCode returns before myMilkInfo is modified.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("result");
        if (nodes != null) {
            Element element = (Element) nodes.item(0);
            // With no result element, myMilkInfo keeps its previous values.
            if (element != null) {
                // 获得内容信息
                Attr milkId = element.getAttributeNode("milkId");
                if (milkId != null) {
                    myMilkInfo.setMilkId(Integer.valueOf(milkId.getValue()));
                }
                Attr barCode = element.getAttributeNode("barCode");
                if (barCode != null) {
                    myMilkInfo.setBarCode(barCode.getValue());
                }
                Attr startDay = element.getAttributeNode("startDay");
                if (startDay != null) {
                    // startDay and endDay must be whole-number strings.
                    myMilkInfo.setStartDay(Integer.valueOf(startDay.getValue()));
                }

                Attr endDay = element.getAttributeNode("endDay");
                if (endDay != null) {
                    myMilkInfo.setEndDay(Integer.valueOf(endDay.getValue()));
                }

                Attr period = element.getAttributeNode("period");
                if (period != null) {
                    // The period attribute, not ageGroup as in the other milk parsers, feeds
                    // setPeriod here.
                    myMilkInfo.setPeriod(period.getValue());
                }

                Attr waterAmount = element.getAttributeNode("waterAmount");
                if (waterAmount != null) {
                    myMilkInfo.setWaterAmount(Integer.valueOf(waterAmount.getValue()));
                }

                Attr milkWeight = element.getAttributeNode("milkWeight");
                if (milkWeight != null) {
                    // milkWeight is a float, while waterAmount above and feedingTimes below must
                    // be ints.
                    myMilkInfo.setMilkWeight(Float.valueOf(milkWeight.getValue()));
                }

                Attr feedingTimes = element.getAttributeNode("feedingTimes");
                if (feedingTimes != null) {
                    myMilkInfo.setFeedingTimes(Integer.valueOf(feedingTimes.getValue()));
                }

                Attr companyTemperature = element.getAttributeNode("temperature");
                if (companyTemperature != null) {
                    // temperature goes to setCompanyTem here, while parsePrivateRatioInfo routes
                    // the same attribute name to the milk or personal temperature. One MilkBean
                    // can therefore hold all three values when both methods fill it.
                    myMilkInfo.setCompanyTem(Float.valueOf(companyTemperature.getValue()));
                }
                Attr totalMilkPowder = element.getAttributeNode("totalMilkPowder");
                if(totalMilkPowder != null){
                    // totalMilkPowder is kept as text, unlike the other amounts, which are parsed
                    // as numbers.
                    myMilkInfo.setTotalMilkPowder(totalMilkPowder.getValue());
                }

                Attr midChroma = element.getAttributeNode("midChroma");
                if(midChroma != null){
                    // The chroma values must be ints. A bad one throws after the fields above have
                    // already been written.
                    myMilkInfo.setMidChroma(Integer.valueOf(midChroma.getValue()));
                }

                Attr highChroma = element.getAttributeNode("highChroma");
                if(highChroma != null){
                    myMilkInfo.setHighChroma(Integer.valueOf(highChroma.getValue()));
                }

                Attr lowChroma = element.getAttributeNode("lowChroma");
                if(lowChroma != null){
                    myMilkInfo.setLowChroma(Integer.valueOf(lowChroma.getValue()));
                }

                Attr weightPerScoop = element.getAttributeNode("weightPerScoop");
                if (weightPerScoop != null) {
                    // weightPerScoop accepts decimals such as "4.3".
                    myMilkInfo.setWeightPerScoop(Float.valueOf(weightPerScoop.getValue()));
                }
                Attr flag = element.getAttributeNode("flag");
                if(flag != null){
                    // flag is stored as an int code without interpretation.
                    myMilkInfo.setFlag(Integer.valueOf(flag.getValue()));
                }

            }
        }
        // Returns 0 when the errCode check passed, whether or not a result element was present.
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
            // Builder setup as in the other list parsers.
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

        // A nonzero errCode returns before tendingList grows.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("tendingList");
        if (nodes != null) {
            // Only the first tendingList is used. Each tendingRecord under it becomes one
            // BaseBean.
            Element element = (Element) nodes.item(0);
            // 获得内容信息
            NodeList itemNodes = element
                    .getElementsByTagName("tendingRecord");
            if (itemNodes != null) {
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    // A fresh BaseBean is made for each record and added even when it has none of
                    // the attributes.
                    BaseBean bean = new BaseBean();

                    Element itemEl = (Element) itemNodes.item(i);
                    if (itemEl != null) {
                        // The attribute name is Title with a capital T. Names are case-sensitive,
                        // so title would not match.
                        Attr Title = itemEl.getAttributeNode("Title");
                        if (Title != null) {
                            bean.setTitle(Title.getValue());
                        }

                        Attr id = itemEl.getAttributeNode("id");
                        if (id != null) {
                            bean.setId(Integer.valueOf(id.getValue()));
                        }

                        Attr startDays = itemEl.getAttributeNode("startDays");
                        if (startDays != null) {
                            // startDays must be a whole number.
                            bean.setStartDays(Integer.valueOf(startDays.getValue()));
                        }

                        // The birth attribute, held in the local endDays, goes to setBirth as an
                        // int.
                        Attr endDays = itemEl.getAttributeNode("birth");
                        if (endDays != null) {
                            bean.setBirth(Integer.valueOf(endDays.getValue()));
                        }

                        Attr summary = itemEl.getAttributeNode("summary");
                        if (summary != null) {
                            // summary and url are copied as text, with no URL validation.
                            bean.setSummary(summary.getValue());
                        }

                        Attr url = itemEl.getAttributeNode("url");
                        if (url != null) {
                            bean.setUrl(url.getValue());
                        }

                    }
                    // Entries keep document order and follow any existing contents of tendingList.
                    tendingList.add(bean);
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param memories
     * @return
     * 生长记忆列表
     */
    public static int parseQueryBabyMemory(byte[] data, List<MemoryBean> memories) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            // Builder setup as in the other list parsers.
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

        // A nonzero errCode returns before memories grows.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("memoryList");
        // Only the first memoryList is used. One MemoryBean per memoryRecord is appended to
        // memories in document order.
        if (nodes != null) {
            Element element = (Element) nodes.item(0);
            // 获得内容信息
            NodeList itemNodes = element
                    .getElementsByTagName("memoryRecord");
            if (itemNodes != null) {
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    MemoryBean bean = new MemoryBean();

                    Element itemEl = (Element) itemNodes.item(i);
                    if (itemEl != null) {
                        // memoryId is stored through setId and must be an int string.
                        Attr id = itemEl.getAttributeNode("memoryId");
                        if (id != null) {
                            bean.setId(Integer.valueOf(id.getValue()));
                        }
                        Attr summary = itemEl.getAttributeNode("summary");
                        if (summary != null) {
                            bean.setSummary(summary.getValue());
                        }
                        Attr createDate = itemEl.getAttributeNode("createDate");
                        if (createDate != null) {
                            // createDate is kept as text, and days below must be a whole number.
                            bean.setCreateDate(createDate.getValue());
                        }
                        Attr days = itemEl.getAttributeNode("days");
                        if (days != null) {
                            bean.setDays(Integer.valueOf(days.getValue()));
                        }
                        Attr Url = itemEl.getAttributeNode("url");
                        if (Url != null) {
                            // url holds several paths joined by commas, so "a.jpg,b.jpg" becomes
                            // [a.jpg, b.jpg]. String.split drops trailing empty pieces, so
                            // "a.jpg,b.jpg," gives the same two entries, while "a,,b" keeps an
                            // empty middle entry.
                            List<String> paths = new ArrayList<>();
                            String[] str = Url.getValue().split(",");
                            for (int j = 0; j < str.length; j++) {
                                paths.add(str[j]);
                            }
                            // A new list is built for each record, so no two beans share an image
                            // list.
                            bean.setImages(paths);
                        }
                    }
                    // A record without url is still added, with its images left at the bean's
                    // default.
                    memories.add(bean);
                }
            }
        }
        return 0;
    }

    /**
     * @param data
     * @param photos
     * @return
     * 宝宝相册
     */
    public static int parseGetBabyPhoto(byte[] data, List<BabyBean> photos) {
        // 获得DocumentBuilderFactory实例
        DocumentBuilderFactory bf = newSafeFactory();

        // 通过工厂对象创建DocumentBuilder
        DocumentBuilder db = null;

        try {
            // Builder setup as in the other list parsers.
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

        // A nonzero errCode returns before photos grows.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("photoList");
        if (nodes != null) {
            // Only the first photoList is used. Each photoInfo under it becomes one BabyBean.
            Element element = (Element) nodes.item(0);
            // 获得内容信息
            NodeList itemNodes = element
                    .getElementsByTagName("photoInfo");
            if (itemNodes != null) {
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    BabyBean bean = new BabyBean();

                    Element itemEl = (Element) itemNodes.item(i);
                    if (itemEl != null) {
                        Attr month = itemEl.getAttributeNode("month");
                        if (month != null) {
                            // Both month and days feed setDays, and days is read later. With
                            // month="2" and days="45" the bean holds 45, so month only counts when
                            // days is absent.
                            bean.setDays(Integer.valueOf(month.getValue()));
                        }
                        Attr weight = itemEl.getAttributeNode("weight");
                        if (weight != null) {
                            // weight goes to the current-weight field as a float.
                            bean.setCurWeight(Float.valueOf(weight.getValue()));
                        }
                        Attr days = itemEl.getAttributeNode("days");
                        if (days != null) {
                            bean.setDays(Integer.valueOf(days.getValue()));
                        }
                        Attr headPortrait = itemEl.getAttributeNode("photo");
                        if (headPortrait != null) {
                            // Only the first comma-separated photo becomes the headPortrait, so
                            // "p1.jpg,p2.jpg" keeps p1.jpg.
                            String[] pics = headPortrait.getValue().split(",");
                            if(pics != null && pics.length > 0){
                                bean.setHeadPortrait(pics[0]);
                            }else{
                                // split removes all trailing empty pieces, so a value made only of
                                // commas, such as ",,", gives a zero-length array and lands here.
                                bean.setHeadPortrait("");
                            }
                        }
                        Attr id = itemEl
                                .getAttributeNode("memoryId");
                        if (id != null) {
                            // memoryId goes to setMemoryId here, while parseQueryBabyMemory stores
                            // the same attribute through setId on a MemoryBean.
                            bean.setMemoryId(Integer.valueOf(id.getValue()));
                        }
                        // the date of the memory, from which the album opens at its month
                        Attr createTime = itemEl.getAttributeNode("createTime");
                        if (createTime != null) {
                            bean.setCreatTime(createTime.getValue());
                        }
                        Attr isLastDay = itemEl
                                .getAttributeNode("isLastDay");
                        if (isLastDay != null) {
                            // isLastDay must be an int string. Beans added before a bad value stay
                            // in photos.
                            bean.setIsLastDay(Integer.valueOf(isLastDay.getValue()));
                        }
                    }
                    // Each photoInfo adds exactly one bean, in document order.
                    photos.add(bean);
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
            // Builder setup as in the other methods.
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

        // A nonzero errCode returns before images grows.
        String errCodeText = rootEl.getAttribute("errCode");
        if (errCodeText != null && !errCodeText.equals("")) {
            int errcode = Integer.parseInt(errCodeText);
            if (errcode != 0) {
                return errcode;
            }
        }

        // 获得XML中所有元素
        NodeList nodes = rootEl.getElementsByTagName("result");
        // item elements are then looked up from the root, so an item anywhere in the document is
        // found, not only one inside result.
        if (nodes != null) {
            // 获得内容信息
            nodes = rootEl.getElementsByTagName("item");
            if (nodes != null) {
                // Only the first item is read. Later items are ignored.
                Element element = (Element) nodes.item(0);
                if (element != null) {
                    Attr image = element
                            .getAttributeNode("images");
                    if (image != null) {
                        // The images value is appended as a single string without splitting on
                        // commas, unlike parseQueryBabyMemory, so images grows by at most one per
                        // call.
                        images.add(image.getValue());
                    }
                }
            }
        }
        // Returns 0 when the errCode check passes, whether or not an item or images attribute was
        // found.
        return 0;
    }

}
