/*
 * Empty job service used as the dispatcher's target: each job start returns false, so the job ends
 * at once with no work pending.
 */
package com.elverix.aajachat.business.push;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class ChatFirebaseJobService extends JobService{
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

}
