package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Fail;
import standin.StandInServer.User;

/**
 * Part of the stand-in server (see StandInServer): the funNames that the app's ui.factory.FactoryFunction sends
 * to /private/service, each answered with the reply its XmlParser reads. One baby archive per account
 * (addBabyArchives creates it, and edits it later); growth, feeding, vaccine, milk ratio and memory records per
 * baby; the content (vaccine schedule, parenting articles, milk powders and their ratios by age) from the files
 * beside this one, whose first line names the reply attributes. Text is written so that FactoryFunction.decode()
 * gives it back: a character outside printable ASCII as a 5-digit reference, and " &amp; &lt; as a standard 2-digit
 * reference, which decode leaves to the XML parser.
 */
class BabyService {
	private static final String[] MILK = { "brand", "barCode", "milkName", "waterAmount", "milkPowder", "weightPerScoop",
			"milkId", "milkWeight", "totalWeight", "lowChroma", "midChroma", "highChroma", "chroma", "ageGroup", "startAge",
			"endAge", "temperature" };
	private static final String[] GROWTH = { "weight", "height", "head", "bust" }, CURRENT = { "curWeight", "curHeight",
			"curHead", "curBust" };

	static class Baby {
		final Map<String, String> info = new HashMap<String, String>();
		final List<Map<String, String>> growth = new ArrayList<Map<String, String>>(), feeds = new ArrayList<Map<String, String>>(),
				memories = new ArrayList<Map<String, String>>();
		final Map<String, Map<String, String>> vaccines = new HashMap<String, Map<String, String>>();
		Map<String, String> ratio, reminder;
	}

	private final StandInServer server;
	private final Map<Integer, Baby> babies = new HashMap<Integer, Baby>();
	private final List<Map<String, String>> vaccines = table("vaccines.txt"), articles = table("articles.txt"),
			milks = table("milks.txt"), ratios = table("ratios.txt");
	private int ids;

	BabyService(StandInServer server) throws IOException {
		this.server = server;
	}

	String handle(User u, String fun, byte[] body, Map<String, String> uriParams, String host) throws Fail {
		fun = String.valueOf(fun);
		Baby b = babies.get(u.id);
		boolean image = "uploadImage".equals(fun) || "modiBabyImage".equals(fun);
		Map<String, String> p = image ? uriParams : StandInServer.params(body);
		switch (fun) {
		case "addBabyArchives":
			if (b == null) {
				b = new Baby();
				b.info.put("id", String.valueOf(++ids));
				b.info.put("babyId", b.info.get("id"));
				b.info.put("userId", String.valueOf(u.id));
				babies.put(u.id, b);
			}
			copy(p, b.info, "name", "sex", "birthday", "birthWeight");
			return "";
		case "getBabyList":
			return "<babyList>" + (b == null ? "" : el("babyInfo", b.info, "babyId", "birthday")) + "</babyList>";
		case "getMilkBaseInfo": {
			Map<String, String> m = milk(p);
			return m == null ? "" : el("result", m, MILK);
		}
		case "getMilkInfoByCondition": {
			Map<String, Map<String, String>> series = new LinkedHashMap<String, Map<String, String>>();
			for (Map<String, String> m : milks) {
				if (!matches(m, p, "brand", "milkName", "ageGroup", "barCode"))
					continue;
				Map<String, String> s = series.get(m.get("milkName"));
				if (s == null)
					series.put(m.get("milkName"), new HashMap<String, String>(m));
				else
					s.put("ageGroup", s.get("ageGroup") + "," + m.get("ageGroup"));
			}
			if (series.isEmpty())
				throw new Fail(StandInServer.NO_DATA);
			StringBuilder r = new StringBuilder("<items>");
			for (Map<String, String> s : series.values())
				r.append(el("item", s, "brand", "barCode", "milkName", "milkId", "totalWeight", "ageGroup", "startAge", "endAge",
						"temperature"));
			return r.append("</items>").toString();
		}
		case "getMilkRatioInfo": {
			Map<String, String> m = milk(p);
			if (m == null)
				throw new Fail(StandInServer.NO_DATA);
			int days = p.containsKey("intervalDays") ? Integer.parseInt(p.get("intervalDays")) : 1;
			Map<String, String> r = new HashMap<String, String>(m);
			r.put("period", m.get("ageGroup"));
			r.putAll(ratio(m, days));
			return el("result", r, "milkId", "barCode", "startDay", "endDay", "period", "waterAmount", "milkWeight",
					"feedingTimes", "temperature", "totalMilkPowder", "lowChroma", "midChroma", "highChroma", "weightPerScoop");
		}
		case "uploadImage":
			if (body.length == 0)
				throw new Fail(StandInServer.BAD_PARAMS);
			return "<result><item images=\"" + text(server.store(body, ext(p))) + "\"/></result>";
		case "deleteImage":
			if (p.get("imagePath") == null)
				throw new Fail(StandInServer.NO_DATA);
			for (String path : p.get("imagePath").split(","))
				if (!server.delete(path))
					throw new Fail(StandInServer.NO_DATA);
			return "";
		}
		if (b == null || p.containsKey("babyId") && !p.get("babyId").equals(b.info.get("id")))
			throw new Fail(StandInServer.NO_DATA);
		switch (fun) {
		case "getBabyArchives": {
			Map<String, String> r = new HashMap<String, String>(b.info), now = latest(b);
			for (int i = 0; i < GROWTH.length; i++)
				if (now.containsKey(GROWTH[i]))
					r.put(CURRENT[i], now.get(GROWTH[i]));
			return el("result", r, "id", "userId", "name", "birthday", "headPortrait", "sex", "birthWeight", "curHeight",
					"curWeight", "curHead", "curBust", "milkId");
		}
		case "modiBabyImage":
			if (body.length == 0)
				throw new Fail(StandInServer.BAD_PARAMS);
			b.info.put("headPortrait", "http://" + host + server.store(body, ext(p)));
			return "";
		case "getPrivateRatioInfo": {
			if (b.ratio == null)
				return "";
			Map<String, String> r = new HashMap<String, String>(), m = milk(b.ratio);
			if (m != null)
				r.putAll(m);
			r.putAll(b.ratio);
			// the weight for the water amount that was sent, by the powder's ratio for the baby's day of life
			Map<String, String> x = m == null ? new HashMap<String, String>() : ratio(m, age(b));
			if (x.containsKey("milkWeight") && r.get("waterAmount") != null)
				r.put("milkWeight", String.valueOf(Math.round(Double.parseDouble(x.get("milkWeight"))
						* Double.parseDouble(r.get("waterAmount")) / Double.parseDouble(x.get("waterAmount")) * 10) / 10.0));
			return el("result", r, MILK);
		}
		case "addMilkRatioInfo":
			b.ratio = p;
			b.info.put("milkId", p.get("milkId"));
			return "";
		case "setMilkReminder":
			b.reminder = p;
			return "";
		case "getMilkReminder":
			return b.reminder == null ? "" : el("result", b.reminder, "babyId", "recycle", "startDate", "timeInterval");
		case "addFeedingRecord":
			day(p.get("feedTime"));
			Integer.parseInt(p.get("waterAmount"));
			b.feeds.add(p);
			b.feeds.sort(Comparator.comparing((Map<String, String> f) -> f.get("feedTime")));
			return "";
		case "getFeedingRecord": {
			LocalDate day = p.containsKey("date") ? day(p.get("date")) : LocalDate.now();
			StringBuilder r = new StringBuilder("<FeedingRecordList>");
			for (Map<String, String> f : b.feeds)
				if (day.equals(day(f.get("feedTime"))))
					r.append(el("FeedingRecord", f, "milkId", "feedTime", "waterAmount", "milkPowder", "MilkRatio", "feedType"));
			return r.append("</FeedingRecordList>").toString();
		}
		case "getDayOfMilk": {
			int total = 0, powder = 0;
			for (Map<String, String> f : b.feeds)
				if (LocalDate.now().equals(day(f.get("feedTime")))) {
					total += Integer.parseInt(f.get("waterAmount"));
					powder += f.get("milkPowder") == null ? 0 : (int) Float.parseFloat(f.get("milkPowder"));
				}
			// the day's water and powder totals
			return "<items><item waterAmount=\"" + total + "\" milkPowder=\"" + powder + "\"/></items>";
		}
		case "getVaccinatedRecord": {
			StringBuilder r = new StringBuilder("<getVaccinatedRecord>");
			for (Map<String, String> v : vaccines) {
				Map<String, String> x = new HashMap<String, String>(v);
				x.put("status", "0");
				x.put("happenDate", "");
				x.put("descriable", "");
				x.put("needRemind", "1");
				if (b.vaccines.containsKey(v.get("id")))
					x.putAll(b.vaccines.get(v.get("id")));
				r.append(el("VaccinatedRecord", x, "id", "vaccineName", "orderNumber", "chargeType", "status", "month", "happenDate",
						"descriable", "needRemind"));
			}
			return r.append("</getVaccinatedRecord>").toString();
		}
		case "addVaccinated": {
			if (!matchesAny(vaccines, "id", p.get("vaccinateId")))
				throw new Fail(StandInServer.BAD_PARAMS);
			Map<String, String> mark = new HashMap<String, String>();
			copy(p, mark, "status", "happenDate", "descriable", "needRemind");
			b.vaccines.put(p.get("vaccinateId"), mark);
			return "";
		}
		case "addBabyGrowthInfo": {
			Integer.parseInt(p.get("days"));
			Map<String, String> g = null;
			for (Map<String, String> x : b.growth)
				if (x.get("days").equals(p.get("days")))
					g = x;
			if (g == null)
				b.growth.add(g = new HashMap<String, String>());
			copy(p, g, "days", "weight", "height", "head", "bust", "createTime");
			b.growth.sort(Comparator.comparingInt((Map<String, String> x) -> Integer.parseInt(x.get("days"))));
			return "";
		}
		case "getBabyGrowthInfo": {
			StringBuilder r = new StringBuilder("<GrowthInfoList>");
			for (Map<String, String> g : b.growth)
				r.append(el("GrowthInfo", g, "days", "weight", "height", "head", "bust", "createTime"));
			return r.append("</GrowthInfoList>").toString();
		}
		case "getGrowthDataLine": {
			Map<String, String> r = latest(b);
			r.put("id", b.info.get("id"));
			r.put("sex", b.info.get("sex"));
			r.put("month", String.valueOf((age(b) - 1) / 30));
			return el("result", r, "id", "sex", "month", "height", "weight", "head", "bust");
		}
		case "getTendingknowledge": {
			// from the day startDays (0: the baby's age) back: the app asks its next page from the day of its last article
			int age = age(b), from = Integer.parseInt(p.getOrDefault("startDays", "0"));
			int last = from > 0 ? from : age, size = Integer.parseInt(p.getOrDefault("size", "10"));
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : articles)
				if (Integer.parseInt(a.get("startDays")) <= last)
					list.add(a);
			list.sort(Comparator.comparingInt((Map<String, String> a) -> -Integer.parseInt(a.get("startDays"))));
			StringBuilder r = new StringBuilder("<tendingList>");
			for (Map<String, String> a : list.subList(0, Math.min(size, list.size()))) {
				Map<String, String> x = new HashMap<String, String>(a);
				x.put("birth", String.valueOf(age));
				r.append(el("tendingRecord", x, "id", "Title", "startDays", "birth", "summary", "url"));
			}
			return r.append("</tendingList>").toString();
		}
		case "addBabyMemory": {
			Map<String, String> m = new HashMap<String, String>();
			copy(p, m, "summary", "url", "days");
			m.put("memoryId", String.valueOf(++ids));
			m.put("createDate", stamp(p.get("createDate"), String.format("%tT", LocalTime.now())));
			b.memories.add(m);
			sortMemories(b);
			return "";
		}
		case "modiBabyMemory": {
			Map<String, String> m = memory(b, p.get("memoryId"));
			copy(p, m, "summary", "url", "days");
			if ("2".equals(p.get("flag")))
				m.put("createDate", stamp(p.get("newDate"), String.format("%tT", LocalTime.now())));
			sortMemories(b);
			return "";
		}
		case "deleteBabyMemory":
			b.memories.remove(memory(b, p.get("memoryId")));
			return "";
		case "queryBabyMemory": {
			// memories from the newest; "young" pages to the older ones before createDate, else to the newer ones after it
			String anchor = stamp(p.get("createDate"), "23:59:59");
			boolean young = "young".equals(p.get("direction"));
			int size = Integer.parseInt(p.getOrDefault("size", "10"));
			List<Map<String, String>> page = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : b.memories) {
				int c = m.get("createDate").compareTo(anchor);
				if (young ? c < 0 : c > 0)
					page.add(m);
			}
			page = young ? page.subList(0, Math.min(size, page.size())) : page.subList(Math.max(0, page.size() - size), page.size());
			StringBuilder r = new StringBuilder("<memoryList>");
			for (Map<String, String> m : page)
				r.append(el("memoryRecord", m, "memoryId", "summary", "createDate", "days", "url"));
			return r.append("</memoryList>").toString();
		}
		case "getBabyPhoto": {
			// a record a month of life, from birth (0) to this month: the weight known at its end (the birth weight
			// before any measure) and the photos and date of the month's last memory
			int months = (age(b) + 29) / 30;
			String weight = b.info.get("birthWeight");
			StringBuilder r = new StringBuilder("<photoList>");
			for (int month = 0; month <= months; month++) {
				Map<String, String> x = new HashMap<String, String>();
				for (Map<String, String> g : b.growth)
					if (g.containsKey("weight") && Integer.parseInt(g.get("days")) <= 30 * month)
						weight = g.get("weight");
				x.put("month", String.valueOf(month));
				x.put("days", String.valueOf(30 * month));
				x.put("weight", weight);
				for (Map<String, String> m : b.memories) {
					int day = Integer.parseInt(m.get("days"));
					if (day > 30 * (month - 1) && day <= 30 * month && month > 0) {
						x.put("photo", m.get("url"));
						x.put("memoryId", m.get("memoryId"));
						x.put("createTime", m.get("createDate").substring(0, 10));
						break;
					}
				}
				x.put("isLastDay", month == months ? "1" : "0");
				r.append(el("photoInfo", x, "month", "days", "weight", "photo", "memoryId", "createTime", "isLastDay"));
			}
			return r.append("</photoList>").toString();
		}
		default:
			throw new Fail(StandInServer.UNSUPPORTED);
		}
	}

	/** The page that an article's url leads to: its title and text; null for no article. */
	byte[] article(String path) {
		for (Map<String, String> a : articles)
			if (path.equals(a.get("url")))
				return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.get("Title") + "</title></head><body><h1>"
						+ a.get("Title") + "</h1><p>" + a.get("summary") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		return null;
	}

	private Map<String, String> milk(Map<String, String> p) {
		for (Map<String, String> m : milks)
			if (m.get("milkId").equals(p.get("milkId")) || m.get("barCode").equals(p.get("barCode")))
				return m;
		return null;
	}

	/** The powder's ratio row for the baby's day of life: the last one begun by then, else its first; empty for none. */
	private Map<String, String> ratio(Map<String, String> m, int days) {
		Map<String, String> r = new HashMap<String, String>();
		boolean first = true;
		for (Map<String, String> x : ratios)
			if (x.get("milkId").equals(m.get("milkId")) && (first || Integer.parseInt(x.get("startDay")) <= days)) {
				r = x;
				first = false;
			}
		return r;
	}

	/** The newest value of each measure. */
	private static Map<String, String> latest(Baby b) {
		Map<String, String> now = new HashMap<String, String>();
		for (Map<String, String> g : b.growth)
			copy(g, now, GROWTH);
		return now;
	}

	/** The baby's day of life, the day of birth being day 1. */
	private static int age(Baby b) {
		String birthday = b.info.get("birthday");
		return birthday == null ? 1 : (int) ChronoUnit.DAYS.between(day(birthday), LocalDate.now()) + 1;
	}

	private static Map<String, String> memory(Baby b, String id) throws Fail {
		for (Map<String, String> m : b.memories)
			if (m.get("memoryId").equals(id))
				return m;
		throw new Fail(StandInServer.NO_DATA);
	}

	private static void sortMemories(Baby b) {
		b.memories.sort(Collections.reverseOrder(Comparator.comparing((Map<String, String> m) -> m.get("createDate"))));
	}

	/** A date as "yyyy-MM-dd HH:mm:ss", the time added to a bare date; a date in another form is refused. */
	private static String stamp(String date, String time) throws Fail {
		if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?"))
			throw new Fail(StandInServer.BAD_PARAMS);
		return date.length() == 10 ? date + " " + time : date;
	}

	private static LocalDate day(String s) {
		return LocalDate.parse(s.trim().split(" ")[0].replace('.', '-'), DateTimeFormatter.ofPattern("y-M-d"));
	}

	private static String ext(Map<String, String> uriParams) {
		return uriParams.getOrDefault("imagesType", "png").replaceAll("\\W", "");
	}

	private static boolean matches(Map<String, String> row, Map<String, String> p, String... keys) {
		for (String k : keys)
			if (p.get(k) != null && !p.get(k).equals(row.get(k)))
				return false;
		return true;
	}

	private static boolean matchesAny(List<Map<String, String>> rows, String key, String value) {
		for (Map<String, String> row : rows)
			if (row.get(key).equals(value))
				return true;
		return false;
	}

	private static void copy(Map<String, String> from, Map<String, String> to, String... keys) {
		for (String k : keys)
			if (from.get(k) != null)
				to.put(k, from.get(k));
	}

	private static String el(String name, Map<String, String> m, String... keys) {
		StringBuilder b = new StringBuilder("<").append(name);
		for (String k : keys)
			if (m.get(k) != null)
				b.append(' ').append(k).append("=\"").append(text(m.get(k))).append('"');
		return b.append("/>").toString();
	}

	private static String text(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			if ("\"&<".indexOf(c) >= 0)
				b.append("&#").append((int) c).append(';');
			else if (c < ' ' || c > '~')
				b.append(String.format("&#%05d;", (int) c));
			else
				b.append(c);
		return b.toString();
	}

	/** A data file beside this one: '|'-separated, the first line naming the columns, '#' lines left out. */
	private static List<Map<String, String>> table(String file) throws IOException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] keys = null;
		for (String line : Files.readAllLines(Paths.get("stubs/standin", file), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] cells = line.split("\\|", -1);
			if (keys == null) {
				keys = cells;
				continue;
			}
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < keys.length; i++)
				row.put(keys[i], cells[i]);
			rows.add(row);
		}
		return rows;
	}
}
