package common.data;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.ArrayList;

/**
 * Rows of a query; each row maps its column labels, in select order, to their values.
 */
public class Rows extends ArrayList<JSONObject> {
	public JSONArray toJsonArray() {
		return new JSONArray(this);
	}
}
