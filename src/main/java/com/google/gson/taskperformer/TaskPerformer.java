package com.google.gson.taskperformer;

import com.google.gson.Gson;
import com.google.gson.model.BaseModel;

/**
 * Turns the server's JSON into a model.
 */
public class TaskPerformer {

	public static BaseModel parse(String json, Class<? extends BaseModel> modelClass) {
		return new Gson().fromJson(json, modelClass);
	}
}
