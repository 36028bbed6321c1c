// Stand-in for the Baidu map SDK's MKSuggestionResult: the answer of a suggestion search (the app asks for none).
package com.baidu.mapapi;

public class MKSuggestionResult {
}
