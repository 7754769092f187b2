package stubserver;

import com.google.gson.JsonObject;

/**
 * Stand-in for the Firebase Remote Config server that the FirebaseRemoteConfig stand-in fetches
 * from: GET /remoteconfig/fetch answers {"entries": {key: value}} with the household's
 * "remoteConfig" object (key to text value). Like that server it knows no api session.
 */
final class RemoteConfigApi {
    static final String PATH = "/remoteconfig/fetch";

    private RemoteConfigApi() {
    }

    static void register(StubServer s) {
        s.contexts.put(PATH, ex -> {
            try (ex) {
                JsonObject answer = new JsonObject();
                answer.add("entries", Store.obj(s.store.households.get(0), "remoteConfig"));
                StubServer.send(ex, 200, StubServer.GSON.toJson(answer));
                System.out.println("[stub] " + PATH);
            }
        });
    }
}
