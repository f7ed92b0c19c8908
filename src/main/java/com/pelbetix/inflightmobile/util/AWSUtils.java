package com.pelbetix.inflightmobile.util;

import android.content.Context;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.pelbetix.inflightmobile.log.FlightLogger;

import java.io.File;

/**
 * Class which uploads files to AWS using Amazon's Cognito TransferUtility API
 */
public class AWSUtils
{
    private static final String TAG = "AWSUtils";

    private TransferUtility  mTransfer = null;
    private Context          mContext = null;

    /**
     * Initializes the AWS SDK
     *
     * @param context - the context associated with the application
     */
    public void initAWSSDK(Context context)
    {
        // Initialize the Amazon Cognito credentials provider. Its endpoint is the system property
        // aws.cognito.endpoint, by default the region's Cognito host.
        AmazonCognitoIdentityClient cognitoClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials());
        cognitoClient.setEndpoint(System.getProperty("aws.cognito.endpoint", "https://cognito-identity.us-east-1.amazonaws.com"));
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                null, // AWS account id
                "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                null, null, // no role ARNs: enhanced flow
                cognitoClient,
                null
        );

        // The S3 client uses credentials from the Cognito provider above, and its region is set to
        // match the identity pool's region. The endpoint is the system property aws.s3.endpoint, by
        // default the region's S3 host.
        AmazonS3 s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
        s3.setEndpoint(System.getProperty("aws.s3.endpoint", "https://s3.amazonaws.com"));
        mTransfer = new TransferUtility(s3, context);
        mContext = context;
    }

    /**
     * Uploads a given file to AWS
     *
     * @param file - the file to upload
     * @param destination - optional folder placed before the unique
     *                      installation ID folder
     */
    public void uploadFile(File file, String destination)
    {
        // Uploads work only after initAWSSDK has run. Before that, the file is logged and dropped,
        // and no exception is thrown.
        if (mTransfer != null)
        {
            // The key is "[destination/][installationId/]name". For example, destination "logs",
            // id "abc" and file "f.txt" give "logs/abc/f.txt". A null destination adds no leading
            // folder.
            String preface = (destination == null)? "" : (destination + "/");
            if (mContext != null)
                preface += (SharedPreferencesUtil.getInstallationId() + "/");
            String filename = preface + file.getName();
            // The transfer is handed to TransferUtility and this returns without waiting for it to
            // finish.
            mTransfer.upload("flight-logs-bucket", filename, file);
        }
        else
        {
            FlightLogger.e(TAG, "Tried to upload log " + file.getName()
                    + ", but transfer utility has not been initialized.");
        }
    }
}
