package cn.cyremex.maven.zwwx.service;

import cn.cyremex.maven.zwwx.ZWWXClient;
import cn.cyremex.maven.zwwx.config.PropertyLoader;
import cn.cyremex.maven.zwwx.exception.ApiException;
import cn.cyremex.maven.zwwx.model.ZWWXResponse;
import cn.cyremex.maven.zwwx.model.dto.AgentDto;
import cn.cyremex.maven.zwwx.model.dto.TicketResponseDto;
import cn.cyremex.maven.zwwx.util.SignatureUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Service for handling agent-related API operations.
 */
public class AgentService extends BaseService {
    
    /**
     * Default agent ID from configuration
     */
    private final int defaultAgentId;
    
    /**
     * Create a new agent service with the given client
     * 
     * @param client The client to use for requests
     */
    public AgentService(ZWWXClient client) {
        super(client);
        // Read once here, so later configuration changes do not reach this instance. The
        // constructor calls this protected method, so an override runs before any subclass fields
        // are initialized.
        this.defaultAgentId = loadDefaultAgentId();
    }
    
    /**
     * Load default agent ID from configuration
     * 
     * @return The default agent ID from configuration
     */
    protected int loadDefaultAgentId() {
        PropertyLoader propertyLoader = PropertyLoader.getInstance();
        String agentIdStr = propertyLoader.getProperty("zwwx.api.agentid");
        
        // A missing, empty or non-numeric value gives 0, for example "12a" or " 5" with a leading
        // space. The default-agent methods treat any value of 0 or below as unconfigured.
        if (agentIdStr != null && !agentIdStr.isEmpty()) {
            try {
                return Integer.parseInt(agentIdStr);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        
        return 0;
    }
    
    /**
     * Get agent details
     * 
     * @param agentId The agent ID
     * @return Agent details
     * @throws ApiException If the API request fails
     */
    public AgentDto getAgent(int agentId) throws ApiException {
        // agentId is not range-checked here; it is sent as the agentid query parameter.
        logMethodCall("getAgent", "Parameters:\n  agentId: " + agentId);
        AgentDto agentDto = get("agent/get")
                .queryParam("agentid", agentId)
                .execute(AgentDto.class);
        
        // A null response is handed back to the caller and is only logged as a warning.
        if (agentDto != null) {
            logMethodResult("getAgent", "AgentDto", agentDto);
        } else {
            logger.warn("Received null response from getAgent call for agentId: {}", agentId);
        }
        
        return agentDto;
    }
    
    /**
     * Get agent details using the default agent ID from configuration
     * 
     * @return Agent details
     * @throws ApiException If the API request fails
     */
    public AgentDto getDefaultAgent() throws ApiException {
        // Fails before any request when the configured value was absent, unparsable or not
        // positive.
        if (defaultAgentId <= 0) {
            throw new IllegalStateException("Default agent ID is not configured");
        }
        
        return getAgent(defaultAgentId);
    }
    
    /**
     * Update agent settings
     * 
     * @param agentDto The agent DTO with updated settings
     * @return Response with error code
     * @throws ApiException If the API request fails
     */
    public ZWWXResponse updateAgent(AgentDto agentDto) throws ApiException {
        logMethodCall("updateAgent", "Parameters:\n  agentDto: " + agentDto);
        
        if (agentDto == null) {
            throw new IllegalArgumentException("agentDto cannot be null");
        }
        
        // The null check must come first, because getAgentid is unboxed for the comparison and
        // would throw on null.
        if (agentDto.getAgentid() == null || agentDto.getAgentid() <= 0) {
            throw new IllegalArgumentException("agentDto.agentid must be a positive integer");
        }
        
        ZWWXResponse response = post("agent/set")
                .body(agentDto)
                .execute(ZWWXResponse.class);
        
        logMethodResult("updateAgent", "ZWWXResponse", response);
        return response;
    }
    
    /**
     * Get agent list
     * 
     * @return List of agents
     * @throws ApiException If the API request fails
     */
    public AgentDto getAgentList() throws ApiException {
        logMethodCall("getAgentList", "Parameters: none");
        AgentDto response = get("agent/list")
                .execute(AgentDto.class);
        
        if (response != null) {
            logMethodResult("getAgentList", "AgentDto", response);
        } else {
            logger.warn("Received null response from getAgentList call");
        }
        
        return response;
    }
    
    /**
     * Get agent ticket (应用需要独立的ticket)
     * 
     * @param agentId The agent ID
     * @return Agent ticket
     * @throws ApiException If the API request fails
     */
    public String getAgentTicket(int agentId) throws ApiException {
        logMethodCall("getAgentTicket", "Parameters:\n  agentId: " + agentId);
        // Fetched from the client directly rather than through the request builder.
        String ticket = client.getAgentTicket(agentId);
        
        // The ticket is a credential, so only a mask is logged
        logMethodResult("getAgentTicket", "String", ticket != null ? "******" : "null");
        return ticket;
    }
    
    /**
     * Get agent ticket response (应用需要独立的ticket)
     * 
     * @param agentId The agent ID
     * @return Agent ticket response
     * @throws ApiException If the API request fails
     */
    public TicketResponseDto getAgentTicketResponse(int agentId) throws ApiException {
        logMethodCall("getAgentTicketResponse", "Parameters:\n  agentId: " + agentId);
        TicketResponseDto response = client.getAgentTicketResponse(agentId);
        
        logMethodResult("getAgentTicketResponse", "TicketResponseDto", response);
        return response;
    }
    
    /**
     * Get agent ticket using the default agent ID from configuration (应用需要独立的ticket)
     * 
     * @return Agent ticket
     * @throws ApiException If the API request fails
     */
    public String getDefaultAgentTicket() throws ApiException {
        if (defaultAgentId <= 0) {
            throw new IllegalStateException("Default agent ID is not configured");
        }
        
        return getAgentTicket(defaultAgentId);
    }
    
    /**
     * Get agent ticket response using the default agent ID from configuration (应用需要独立的ticket)
     * 
     * @return Agent ticket response
     * @throws ApiException If the API request fails
     */
    public TicketResponseDto getDefaultAgentTicketResponse() throws ApiException {
        if (defaultAgentId <= 0) {
            throw new IllegalStateException("Default agent ID is not configured");
        }
        
        return getAgentTicketResponse(defaultAgentId);
    }
    
    /**
     * Generate JS-SDK signature for a specific agent
     * 
     * @param url The URL to generate signature for (current page URL)
     * @param agentId The agent ID
     * @return Signature data (timestamp, noncestr, signature)
     * @throws ApiException If the API request fails
     */
    public Map<String, String> generateAgentSignature(String url, int agentId) throws ApiException {
        // Checked before logging or fetching the ticket, so bad input never triggers a ticket
        // request.
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("url cannot be null or empty");
        }
        
        // Log method call
        logMethodCall("generateAgentSignature", "Parameters:\n  url: " + url + "\n  agentId: " + agentId);
        
        // Get the agent's ticket
        String agentTicket = getAgentTicket(agentId);
        
        // Add agent ID and corp ID to additional params
        Map<String, String> additionalParams = new HashMap<>();
        // The signature inputs add corpid from the client and the agent id as a decimal string,
        // for example 1000002 becomes "1000002".
        additionalParams.put("corpid", client.getCorpId());
        additionalParams.put("agentid", String.valueOf(agentId));
        
        // Generate the signature
        Map<String, String> result = SignatureUtils.generateSignature(agentTicket, url, additionalParams);
        
        logMethodResult("generateAgentSignature", "Map<String, String>", result);
        return result;
    }
    
    /**
     * Generate JS-SDK signature for the default agent ID from configuration
     * 
     * @param url The URL to generate signature for (current page URL)
     * @return Signature data (timestamp, noncestr, signature)
     * @throws ApiException If the API request fails
     */
    public Map<String, String> generateDefaultAgentSignature(String url) throws ApiException {
        // Same guard as getDefaultAgent: an unconfigured id throws IllegalStateException, not
        // ApiException.
        if (defaultAgentId <= 0) {
            throw new IllegalStateException("Default agent ID is not configured");
        }
        
        return generateAgentSignature(url, defaultAgentId);
    }
}
