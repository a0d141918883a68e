// Stand-in for the Facebook SDK's GraphResponse: the response handed to a Graph request's callback
// beside its JSON object.
package com.facebook;

public final class GraphResponse {

    GraphResponse() {
    }
}
