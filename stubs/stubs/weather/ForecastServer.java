// Stand-in for the weather forecast service (Open-Meteo's /v1/forecast, which the app reaches through
// com.lanrivio.weather.WeatherApi): an HTTP server on loopback that answers every forecast request with
// the data file stubs/data/weather/forecast.json, for the latitude and longitude asked, its hourly
// and daily times counted from the current hour and day (each day's sunrise and sunset are kept in the
// file as seconds into that day). Point the app at it with the
// "weather_api_url" setting of its weather preferences (weather_pref.xml).
package stubs.weather;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubs.LoopbackServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class ForecastServer extends LoopbackServer {
    private ForecastServer(Path dataFile) throws IOException {
        super(dataFile, "/v1/forecast");
    }

    /** Starts the server on a free loopback port; dataFile is the forecast JSON to answer with. */
    public static ForecastServer start(Path dataFile) throws IOException {
        return new ForecastServer(dataFile);
    }

    /** The address to put in the "weather_api_url" setting. */
    public String baseUrl() {
        return address("/");
    }

    @Override
    protected String reply(Map<String, String> query) throws IOException {
        JsonObject forecast = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        forecast.addProperty("latitude", Double.parseDouble(query.get("latitude")));
        forecast.addProperty("longitude", Double.parseDouble(query.get("longitude")));
        long now = System.currentTimeMillis() / 1000;
        long hour = now - now % 3600;
        long day = now - now % 86400;
        restamp(forecast.getAsJsonObject("hourly"), hour, 3600);
        restamp(forecast.getAsJsonObject("daily"), day, 86400);
        shift(forecast.getAsJsonObject("daily"), "sunrise", day);
        shift(forecast.getAsJsonObject("daily"), "sunset", day);
        forecast.getAsJsonObject("current_weather").addProperty("time", hour);
        return forecast.toString();
    }

    @Override
    protected String failure(RuntimeException e) {
        return "{\"error\":true,\"reason\":\"" + e.getClass().getSimpleName() + "\"}";
    }

    /** Adds each day's start to the seconds into that day that the data file holds under key. */
    private static void shift(JsonObject daily, String key, long start) {
        JsonArray values = daily.getAsJsonArray(key);
        JsonArray shifted = new JsonArray();
        for (int i = 0; i < values.size(); i++) {
            shifted.add(start + i * 86400L + values.get(i).getAsLong());
        }
        daily.add(key, shifted);
    }

    private static void restamp(JsonObject block, long start, long step) {
        JsonArray times = new JsonArray();
        int count = block.getAsJsonArray("time").size();
        for (int i = 0; i < count; i++) {
            times.add(start + i * step);
        }
        block.add("time", times);
    }
}
