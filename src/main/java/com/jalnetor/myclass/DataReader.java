/*
 * Loads tab-separated text tables from internal game files and turns each row into a data object.
 * readTxt reads the whole file, turns CRLF into LF and splits it into lines. Each reader then
 * skips a fixed number of header lines and parses the rest. Actor elements are built by reflection
 * from the class name in their first column, and refresh rows choose a seasonal or a plain type by
 * their column count.
 */
package com.jalnetor.myclass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.jalnetor.actor.element.ActorElement;

import java.io.IOException;
import java.io.InputStream;

public class DataReader {

	public static int AE_OFFSET = 8;
	public static int WE_OFFSET = 1;

	/**
	 * Returns null when the file does not exist or reading fails; a stream that was opened is
	 * closed in the finally block.
	 */
	private String[] readTxt(String dataPath) {
		byte[] buffer;
		InputStream is = null;
		try {
			FileHandle fileHandle = Gdx.files.internal(dataPath);
			if (fileHandle.exists()) {
				is = fileHandle.read();
				// available() is only the size estimate; copyStreamToByteArray still reads to the
				// end of the stream.
				int length = is.available();
				buffer = StreamUtils.copyStreamToByteArray(is, length);
				// new String(buffer) decodes with the platform default charset.
				return new String(buffer).replace("\r\n", "\n").split("\n");
			} else {
				System.out.println("");
			}
		} catch (Exception e) {
			System.out.println("");
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		return null;
	}

	public ObjectMap<String, ActorElement> readActorElement(String dataPath)
			throws ReflectionException {
		String[] texts = readTxt(dataPath);
		ObjectMap<String, ActorElement> actorElements = new ObjectMap<String, ActorElement>();
		// The first 26 lines are headers. In each later row, the first column must name an
		// ActorElement subclass that reflection can build without arguments.
		for (int i = 26, len = texts.length; i < len; i++) {
			String[] strs = texts[i].split("\t");
			Class clazz = ClassReflection.forName(strs[0]);
			ActorElement data = (ActorElement) ClassReflection.newInstance(clazz);
			if (data == null)
				System.out.println(clazz + "" + i);
			data.readData(strs);
			// Entries are keyed by the name that readData sets, so a later row with the same name
			// replaces an earlier one.
			actorElements.put(data.name, data);
		}
		return actorElements;
	}

	public ObjectMap<String, BuildList> readBuildLists(String dataPath) {
		ObjectMap<String, BuildList> buildLists = new ObjectMap<String, BuildList>();
		String[] texts = readTxt(dataPath);
		// One header line is skipped, and when two rows share a name the later one is kept.
		for (int i = 1, len = texts.length; i < len; i++) {
			BuildList buildList = new BuildList(texts[i]);
			buildLists.put(buildList.getName(), buildList);
		}
		return buildLists;
	}

	public GiftElement[] readGiftElement(String dataPath) {
		String[] texts = readTxt(dataPath);
		// The array holds one entry per line after the single header, so every remaining line must
		// be a gift row.
		GiftElement[] giftElements = new GiftElement[texts.length - 1];
		for (int i = 1; i < texts.length; i++) {
			String[] strs = texts[i].split("\t");
			System.out.println(strs.length);
			GiftElement data = new GiftElement();
			data.readData(strs);
			giftElements[i - 1] = data;
		}
		return giftElements;
	}

	public ObjectMap<String, RefreshData> readRefreshData(String dataPath) {
		String[] texts = readTxt(dataPath);
		ObjectMap<String, RefreshData> datas = new ObjectMap<String, RefreshData>();
		// Two header lines are skipped. Rows with more than five columns become
		// SeasonalRefreshData and the rest become RefreshData, and both are keyed by name.
		for (int i = 2, len = texts.length; i < len; i++) {
			String[] strs = texts[i].split("\t");
			RefreshData data;
			if (strs.length > 5)
				data = new SeasonalRefreshData();
			else
				data = new RefreshData();
			data.readData(strs);
			datas.put(data.name, data);
		}
		return datas;
	}

	public Tip[] readTips(String dataPath) {
		String[] texts = readTxt(dataPath);
		Tip[] tips = new Tip[texts.length - 1];
		// Slot i reads line i + 1, which skips the header, and each parsed TipElement is wrapped
		// in a Tip.
		for (int i = 0; i < tips.length; i++) {
			String[] strs = texts[i + 1].split("\t");
			System.out.println(strs.length);
			TipElement data = new TipElement();
			data.readData(strs);
			tips[i] = new Tip(data);
		}
		return tips;
	}

	public WeatherElement[] readWeatherElement(String dataPath) {
		String[] texts = readTxt(dataPath);
		WeatherElement[] weatherElements = new WeatherElement[texts.length - 1];
		for (int i = 0; i < weatherElements.length; i++) {
			String[] strs = texts[i + 1].split("\t");
			System.out.println(strs.length);
			WeatherElement data = new WeatherElement();
			data.readData(strs);
			weatherElements[i] = data;
		}
		return weatherElements;
	}

}
