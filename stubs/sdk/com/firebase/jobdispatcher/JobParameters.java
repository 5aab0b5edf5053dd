// Stand-in for Firebase JobDispatcher, which no registry serves: what a running job is told about itself.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
