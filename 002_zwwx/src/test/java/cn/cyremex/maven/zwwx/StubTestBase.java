package cn.cyremex.maven.zwwx;

import cn.cyremex.maven.zwwx.service.TokenService;
import cn.cyremex.stub.StubServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Path;

/**
 * Starts an in-process stub API server for each test and builds a ZWWXClient against it, as a
 * user builds one. TokenService's caches are static, so they are cleared for each new stub.
 */
public abstract class StubTestBase {
    protected static final String CORP_ID = "your-corp-id";
    protected static final String CORP_SECRET = "your-corp-secret";
    protected static final int AGENT_ID = 1000001;
    protected static final Path STATE = Path.of("../stubs/example-state.json");

    protected StubServer stub;
    protected ZWWXClient client;

    @BeforeEach
    void startStub() throws IOException {
        TokenService.clearAllCaches();
        stub = new StubServer(0, CORP_ID, CORP_SECRET, AGENT_ID, STATE).start();
        client = ZWWXClient.builder().baseUrl(stub.getBaseUrl() + "/").corpId(CORP_ID).corpSecret(CORP_SECRET)
                .agentId(AGENT_ID).build();
    }

    @AfterEach
    void stopStub() {
        client.close();
        stub.stop();
    }

    /** Opens one of the stub's stand-in pages and returns the query parameter it redirects with. */
    protected String redirectParameter(String page, String name) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) URI.create(stub.getBaseUrl() + page).toURL().openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        String value = location.substring(location.indexOf(name + "=") + name.length() + 1);
        return value.contains("&") ? value.substring(0, value.indexOf('&')) : value;
    }
}
