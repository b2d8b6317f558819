package com.facebook;

/**
 * Stand-in for a Graph API response, handed to GraphJSONObjectCallback beside the object it read.
 */
public class GraphResponse {
}
