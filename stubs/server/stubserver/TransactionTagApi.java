package stubserver;

import stubserver.StubServer.Need;

/** Stand-in for the backend's api/transactiontag/* paths: the household's tags (PCTransactionTag). */
final class TransactionTagApi {
    static void register(StubServer s) {
        s.route("api/transactiontag/getTags", Need.SESSION, c -> c.household().get("tags"));
    }
}
