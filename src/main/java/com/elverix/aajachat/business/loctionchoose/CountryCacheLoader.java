/*
 * Loads the country list for the location picker, reading a cached JSON file first and otherwise
 * fetching it with an empty request from the country endpoint. The base paging class drives the
 * loading, and this subclass supplies only the cache path, the URL, the request and the parser.
 * parseItems flattens the response into one list in which each letter header is followed by its
 * countries.
 */
package com.elverix.aajachat.business.loctionchoose;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elverix.aajachat.business.loctionchoose.model.HeaderItem;
import com.elverix.aajachat.business.loctionchoose.model.ListItem;
import com.elverix.aajachat.business.loctionchoose.model.LocationItem;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.paging.PagedView;
import com.elverix.aajachat.common.paging2.CachedPagedList;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.framework.http.param.BaseParams;

public class CountryCacheLoader extends CachedPagedList<ListItem> {

  CountryCacheLoader(PagedView<ListItem> pagedView) {
    super(pagedView);
  }

  @Override
  protected String getCacheKey() {
    // The cache file sits in the account directory, so each account keeps its own copy.
    return PathConfig.getAccountDir() + "location_cache_file.json";
  }

  @Override
  protected List<ListItem> parseItems(String json) {
    List<ListItem> list = new ArrayList<>();
    try {
      JSONObject root = new JSONObject(json);
      Iterator<String> keys = root.keys();
      while (keys.hasNext()) {
        String alphabet = keys.next();
        HeaderItem headerItem = new HeaderItem();
        headerItem.text = alphabet;
        list.add(headerItem);
        JSONArray countryList = root.optJSONArray(alphabet);
        for (int i = 0; i < countryList.length(); i++) {
          JSONObject country = countryList.getJSONObject(i);
          LocationItem locationItem = new LocationItem();
          locationItem.text = country.optString("name");
          locationItem.id = country.optString("id");
          locationItem.code = country.optString("code");
          list.add(locationItem);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return list;
  }

  @Override
  protected String getUrl() {
    return ApiUrlBuilder.buildUrl("/v1/admin/getcountry");
  }

  @Override
  protected BaseParams buildRequest() {
    return new BaseParams();
  }
}
