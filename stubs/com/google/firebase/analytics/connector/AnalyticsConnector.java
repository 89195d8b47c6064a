// A stand-in for Firebase analytics' connector type (com.google.firebase.analytics.connector): what
// AnalyticsConnectorImpl.getInstance hands out. The served interface of this name declares the
// connector's calls, of which the project's AnalyticsConnectorImpl implements none, so it can't
// take its place.
package com.google.firebase.analytics.connector;

public interface AnalyticsConnector {
}
