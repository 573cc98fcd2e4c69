/*
 * Gives Gson the full generic type ArrayList<String>, so a JSON array of strings can be parsed
 * into that list type.
 */
package tai.bizhi.laids.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class StringListTypeToken extends TypeToken<ArrayList<String>> {

  StringListTypeToken() {
  }

}
