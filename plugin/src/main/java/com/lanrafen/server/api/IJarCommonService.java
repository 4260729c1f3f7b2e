/*
 * Declares the contract of a SOAP web service as a JAX-WS service endpoint interface, where each
 * Java method is one operation on the wire and a JAX-WS runtime either builds a client proxy from
 * it or binds an implementing class to it. Calls use document/literal wrapped messages: the
 * runtime copies the arguments into the request wrapper bean named on each method, sends it, and
 * takes the single result element out of the response wrapper bean. All but three operations take
 * a sessionId string as their first argument. signInViaSecretKey and signUpAsReadOnlyUser take an
 * apiVersion instead, and getCurrentUserSessionId takes nothing. Every operation replies with one
 * of the ServiceResultOf types rather than a bare value.
 */
package com.lanrafen.server.api;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

@WebService(targetNamespace = "http://api1.controller.service.example/", name = "IJarCommonService")
@XmlSeeAlso({ObjectFactory.class})
public interface IJarCommonService {

    // The runtime maps the camel-case Java method to the capitalized operationName, so renaming
    // the Java method alone leaves the protocol unchanged. The className in each wrapper
    // annotation must name a bean whose properties match the @WebParam names, here sessionId,
    // topicId, offset and limit. offset and limit are primitives, so they are always sent, and
    // nothing at this layer checks their range: a call with offset -1 and limit 0 goes out exactly
    // as written.
    @WebMethod(operationName = "GetUserTopicComments")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetUserTopicComments", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUserTopicComments")
    @ResponseWrapper(localName = "GetUserTopicCommentsResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUserTopicCommentsResponse")
    public ServiceResultOfTopicCommentListInfo getUserTopicComments(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "topicId", targetNamespace = "")
            int topicId,
            @WebParam(name = "offset", targetNamespace = "")
            int offset,
            @WebParam(name = "limit", targetNamespace = "")
            int limit
    );

    // Takes only the session and replies with ServiceResultOfUserInfo. taskCompleated,
    // lessonComplete, taskInProgress and getCurrentUserProfile return the same type, so code that
    // reads a user from one of those replies can read this one too.
    @WebMethod(operationName = "ConvertMoneyToGold")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "ConvertMoneyToGold", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.ConvertMoneyToGold")
    @ResponseWrapper(localName = "ConvertMoneyToGoldResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.ConvertMoneyToGoldResponse")
    public ServiceResultOfUserInfo convertMoneyToGold(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId
    );

    // messageId is a primitive int, so unlike the Integer id of getMessageById it is always
    // present in the request. A caller that never set it still sends 0.
    @WebMethod(operationName = "MarkAsRead")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "MarkAsRead", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.MarkAsRead")
    @ResponseWrapper(localName = "MarkAsReadResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.MarkAsReadResponse")
    public ServiceResultOfBoolean markAsRead(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "messageId", targetNamespace = "")
            int messageId
    );

    // No sessionId is needed here, so this can be called before the caller holds one. apiVersion
    // is a required int. The reply type, ServiceResultOfString, is shared with
    // signUpAsReadOnlyUser and getCurrentUserSessionId. Parameters written as java.lang.String are
    // the same type as plain String elsewhere in the interface, and the form makes no difference
    // on the wire.
    @WebMethod(operationName = "SignInViaSecretKey")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "SignInViaSecretKey", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SignInViaSecretKey")
    @ResponseWrapper(localName = "SignInViaSecretKeyResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SignInViaSecretKeyResponse")
    public ServiceResultOfString signInViaSecretKey(
            @WebParam(name = "apiVersion", targetNamespace = "")
            int apiVersion,
            @WebParam(name = "secretKey", targetNamespace = "")
            java.lang.String secretKey
    );

    // deleteTopic and leaveTopic take the same sessionId and topicId, but of the three only this
    // operation replies with ServiceResultOfTopicInfo. The other two return only
    // ServiceResultOfBoolean.
    @WebMethod(operationName = "CloseTopic")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "CloseTopic", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.CloseTopic")
    @ResponseWrapper(localName = "CloseTopicResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.CloseTopicResponse")
    public ServiceResultOfTopicInfo closeTopic(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "topicId", targetNamespace = "")
            int topicId
    );

    // The name TaskCompleated is matched literally on the wire. It must stay identical in
    // operationName, in both localNames and in both wrapper class names, or the request will not
    // bind on the other side. taskInProgress takes the same two arguments and returns the same
    // ServiceResultOfUserInfo.
    @WebMethod(operationName = "TaskCompleated")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "TaskCompleated", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.TaskCompleated")
    @ResponseWrapper(localName = "TaskCompleatedResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.TaskCompleatedResponse")
    public ServiceResultOfUserInfo taskCompleated(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey
    );

    // rating is a plain int with no bounds check at this layer. voteForDifficultyRating has
    // exactly the same signature and reply type, so only the operation name tells the two apart.
    // Swapping their annotations would compile and run but record each vote under the other
    // operation.
    @WebMethod(operationName = "VoteForInterestRating")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "VoteForInterestRating", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.VoteForInterestRating")
    @ResponseWrapper(localName = "VoteForInterestRatingResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.VoteForInterestRatingResponse")
    public ServiceResultOfTaskInfo voteForInterestRating(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey,
            @WebParam(name = "rating", targetNamespace = "")
            int rating
    );

    // Replies with ServiceResultOfTopicCommentInfo, a single-comment type, whereas
    // getUserTopicComments replies with the list type ServiceResultOfTopicCommentListInfo.
    // deleteComment later takes the comment by an int commentId.
    @WebMethod(operationName = "AddCommentToTopic")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "AddCommentToTopic", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AddCommentToTopic")
    @ResponseWrapper(localName = "AddCommentToTopicResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AddCommentToTopicResponse")
    public ServiceResultOfTopicCommentInfo addCommentToTopic(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "topicId", targetNamespace = "")
            int topicId,
            @WebParam(name = "message", targetNamespace = "")
            String message
    );

    // The two flags are Boolean objects, not primitives. A null flag leaves its element out of the
    // request, which is a third state distinct from true and false, so callers should not pass
    // null where they mean false.
    @WebMethod(operationName = "GetMessages")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetMessages", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetMessages")
    @ResponseWrapper(localName = "GetMessagesResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetMessagesResponse")
    public ServiceResultOfMessageInfoList getMessages(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "isIncludeSended", targetNamespace = "")
            Boolean isIncludeSended,
            @WebParam(name = "isIncludeRecived", targetNamespace = "")
            Boolean isIncludeRecived
    );

    // sendError has exactly the same three String parameters and the same ServiceResultOfBoolean
    // reply. They are still separate operations on the wire, chosen only by operationName, so
    // calling one in place of the other reaches a different operation.
    @WebMethod(operationName = "ReportError")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "ReportError", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.ReportError")
    @ResponseWrapper(localName = "ReportErrorResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.ReportErrorResponse")
    public ServiceResultOfBoolean reportError(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "message", targetNamespace = "")
            String message,
            @WebParam(name = "browser", targetNamespace = "")
            String browser
    );

    // Sends sessionId, taskKey, a list of ClassDataInfo objects and one extra String, inData.
    // validateForPlugin takes the same first three arguments without inData. Both reply with
    // ServiceResultOfValidationInfo, so code that handles one result can handle the other.
    @WebMethod(operationName = "ValidateForClient")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "ValidateForClient", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.ValidateForClient")
    @ResponseWrapper(localName = "ValidateForClientResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.ValidateForClientResponse")
    public ServiceResultOfValidationInfo validateForClient(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey,
            @WebParam(name = "classList", targetNamespace = "")
            java.util.List<ClassDataInfo> classList,
            @WebParam(name = "inData", targetNamespace = "")
            String inData
    );

    // Takes only the session and replies with ServiceResultOfTaskInfoList. getUnsolvedHomeTasks
    // has the identical signature and reply type and differs only in operation name.
    @WebMethod(operationName = "GetUnsolvedLessonTasks")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetUnsolvedLessonTasks", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUnsolvedLessonTasks")
    @ResponseWrapper(localName = "GetUnsolvedLessonTasksResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUnsolvedLessonTasksResponse")
    public ServiceResultOfTaskInfoList getUnsolvedLessonTasks(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId
    );

    // Replies with ServiceResultOfTaskInfo. askForHelp, askQuestion and both vote operations
    // return the same type, so one handler can read the task that comes back from any of them.
    @WebMethod(operationName = "AddCommentToTask")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "AddCommentToTask", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AddCommentToTask")
    @ResponseWrapper(localName = "AddCommentToTaskResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AddCommentToTaskResponse")
    public ServiceResultOfTaskInfo addCommentToTask(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey,
            @WebParam(name = "comment", targetNamespace = "")
            String comment
    );

    // Unlike taskCompleated, this takes no taskKey, only the session. It replies with the same
    // ServiceResultOfUserInfo.
    @WebMethod(operationName = "LessonComplete")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "LessonComplete", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.LessonComplete")
    @ResponseWrapper(localName = "LessonCompleteResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.LessonCompleteResponse")
    public ServiceResultOfUserInfo lessonComplete(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId
    );

    // Has the same parameters and the same ServiceResultOfClassDataInfoList reply as
    // getTaskTemplate. Only the operation name decides which of the two a call reaches.
    @WebMethod(operationName = "GetUserTaskSolutionByTaskKey")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetUserTaskSolutionByTaskKey", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUserTaskSolutionByTaskKey")
    @ResponseWrapper(localName = "GetUserTaskSolutionByTaskKeyResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUserTaskSolutionByTaskKeyResponse")
    public ServiceResultOfClassDataInfoList getUserTaskSolutionByTaskKey(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey
    );

    // Takes only the session. Its reply type, ServiceResultOfByteArray, is used by no other
    // operation in this interface.
    @WebMethod(operationName = "GetCurrentUserTaskArchive")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetCurrentUserTaskArchive", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetCurrentUserTaskArchive")
    @ResponseWrapper(localName = "GetCurrentUserTaskArchiveResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetCurrentUserTaskArchiveResponse")
    public ServiceResultOfByteArray getCurrentUserTaskArchive(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId
    );

    // The sessionId is the only argument, so no user id is passed. To fetch other users' profiles,
    // use getUserProfilesByIdList.
    @WebMethod(operationName = "GetCurrentUserProfile")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetCurrentUserProfile", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetCurrentUserProfile")
    @ResponseWrapper(localName = "GetCurrentUserProfileResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetCurrentUserProfileResponse")
    public ServiceResultOfUserInfo getCurrentUserProfile(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId
    );

    // Replies with ServiceResultOfBoolean and, unlike closeTopic, returns no topic data.
    @WebMethod(operationName = "DeleteTopic")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "DeleteTopic", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.DeleteTopic")
    @ResponseWrapper(localName = "DeleteTopicResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.DeleteTopicResponse")
    public ServiceResultOfBoolean deleteTopic(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "topicId", targetNamespace = "")
            int topicId
    );

    // ids is a List of String, while the topic, comment and message ids in other operations are
    // int or Integer. Each list entry is sent as its own ids element. The reply is
    // ServiceResultOfUserInfoList, the list form of the user type that several other operations
    // return singly.
    @WebMethod(operationName = "GetUserProfilesByIdList")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetUserProfilesByIdList", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUserProfilesByIdList")
    @ResponseWrapper(localName = "GetUserProfilesByIdListResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUserProfilesByIdListResponse")
    public ServiceResultOfUserInfoList getUserProfilesByIdList(
            @WebParam(name = "sessionId", targetNamespace = "")
            java.lang.String sessionId,
            @WebParam(name = "ids", targetNamespace = "")
            java.util.List<java.lang.String> ids
    );

    // Takes only sessionId and taskKey and replies with ServiceResultOfTaskInfo.
    // askForHelpWithTask and createTaskHelpTopic add a message String but reply with
    // ServiceResultOfString and ServiceResultOfTopicInfo, so switching a caller between them
    // changes the result type it must handle.
    @WebMethod(operationName = "AskForHelp")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "AskForHelp", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AskForHelp")
    @ResponseWrapper(localName = "AskForHelpResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AskForHelpResponse")
    public ServiceResultOfTaskInfo askForHelp(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey
    );

    // Has the same signature and reply type as getUnsolvedLessonTasks; the two differ only in
    // operation name.
    @WebMethod(operationName = "GetUnsolvedHomeTasks")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetUnsolvedHomeTasks", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUnsolvedHomeTasks")
    @ResponseWrapper(localName = "GetUnsolvedHomeTasksResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUnsolvedHomeTasksResponse")
    public ServiceResultOfTaskInfoList getUnsolvedHomeTasks(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId
    );

    // Adds a free-text message to sessionId and taskKey. Its reply is ServiceResultOfString, not
    // the task info that askForHelp returns.
    @WebMethod(operationName = "AskForHelpWithTask")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "AskForHelpWithTask", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AskForHelpWithTask")
    @ResponseWrapper(localName = "AskForHelpWithTaskResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AskForHelpWithTaskResponse")
    public ServiceResultOfString askForHelpWithTask(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey,
            @WebParam(name = "message", targetNamespace = "")
            String message
    );

    // Three @WebParam names here are capitalized, RecipientVkSocialId, Subject and Body, while the
    // Java parameters are camel case. The wire uses the annotation names, so the SendMessage
    // wrapper bean must map those exact element names, and renaming a Java parameter changes
    // nothing on the wire.
    @WebMethod(operationName = "SendMessage")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "SendMessage", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SendMessage")
    @ResponseWrapper(localName = "SendMessageResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SendMessageResponse")
    public ServiceResultOfBoolean sendMessage(
            @WebParam(name = "sessionId", targetNamespace = "")
            java.lang.String sessionId,
            @WebParam(name = "RecipientVkSocialId", targetNamespace = "")
            java.lang.String recipientVkSocialId,
            @WebParam(name = "Subject", targetNamespace = "")
            java.lang.String subject,
            @WebParam(name = "Body", targetNamespace = "")
            java.lang.String body
    );

    // The request wrapper has no child elements, so whatever the other side returns cannot depend
    // on anything in the request body. It replies with ServiceResultOfString, like the two sign-in
    // operations.
    @WebMethod(operationName = "GetCurrentUserSessionId")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetCurrentUserSessionId", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetCurrentUserSessionId")
    @ResponseWrapper(localName = "GetCurrentUserSessionIdResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetCurrentUserSessionIdResponse")
    public ServiceResultOfString getCurrentUserSessionId(

    );

    // Takes the same sessionId and topicId as closeTopic and deleteTopic but, like deleteTopic,
    // replies only with ServiceResultOfBoolean.
    @WebMethod(operationName = "LeaveTopic")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "LeaveTopic", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.LeaveTopic")
    @ResponseWrapper(localName = "LeaveTopicResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.LeaveTopicResponse")
    public ServiceResultOfBoolean leaveTopic(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "topicId", targetNamespace = "")
            int topicId
    );

    // Has the same two arguments and the same ServiceResultOfUserInfo reply as taskCompleated, so
    // a caller can read the user back from either operation in the same way.
    @WebMethod(operationName = "TaskInProgress")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "TaskInProgress", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.TaskInProgress")
    @ResponseWrapper(localName = "TaskInProgressResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.TaskInProgressResponse")
    public ServiceResultOfUserInfo taskInProgress(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey
    );

    // Takes the sessionId to end and replies with ServiceResultOfBoolean rather than any user
    // data.
    @WebMethod(operationName = "SignOut")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "SignOut", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SignOut")
    @ResponseWrapper(localName = "SignOutResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SignOutResponse")
    public ServiceResultOfBoolean signOut(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId
    );

    // Has the same parameters and the same ServiceResultOfClassDataInfoList reply as
    // getUserTaskSolutionByTaskKey.
    @WebMethod(operationName = "GetTaskTemplate")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetTaskTemplate", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetTaskTemplate")
    @ResponseWrapper(localName = "GetTaskTemplateResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetTaskTemplateResponse")
    public ServiceResultOfClassDataInfoList getTaskTemplate(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey
    );

    // Sends the question text with the task key and replies with ServiceResultOfTaskInfo, the same
    // type as askForHelp and addCommentToTask.
    @WebMethod(operationName = "AskQuestion")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "AskQuestion", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AskQuestion")
    @ResponseWrapper(localName = "AskQuestionResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.AskQuestionResponse")
    public ServiceResultOfTaskInfo askQuestion(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey,
            @WebParam(name = "question", targetNamespace = "")
            String question
    );

    // id is an Integer object, not an int. A null id leaves the element out of the request
    // entirely, whereas markAsRead's int messageId is always sent.
    @WebMethod(operationName = "GetMessageById")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetMessageById", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetMessageById")
    @ResponseWrapper(localName = "GetMessageByIdResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetMessageByIdResponse")
    public ServiceResultOfMessageInfo getMessageById(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "id", targetNamespace = "")
            Integer id
    );

    // commentId is a primitive int and is always sent. The reply is ServiceResultOfBoolean,
    // carrying no comment data.
    @WebMethod(operationName = "DeleteComment")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "DeleteComment", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.DeleteComment")
    @ResponseWrapper(localName = "DeleteCommentResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.DeleteCommentResponse")
    public ServiceResultOfBoolean deleteComment(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "commentId", targetNamespace = "")
            int commentId
    );

    // Takes the same sessionId, taskKey and message as askForHelpWithTask but replies with
    // ServiceResultOfTopicInfo, the same type closeTopic returns.
    @WebMethod(operationName = "CreateTaskHelpTopic")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "CreateTaskHelpTopic", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.CreateTaskHelpTopic")
    @ResponseWrapper(localName = "CreateTaskHelpTopicResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.CreateTaskHelpTopicResponse")
    public ServiceResultOfTopicInfo createTaskHelpTopic(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey,
            @WebParam(name = "message", targetNamespace = "")
            String message
    );

    // url is passed through as a String with no checking at this layer. The reply is
    // ServiceResultOfString.
    @WebMethod(operationName = "GetVideoUrlFromPlayerUrl")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetVideoUrlFromPlayerUrl", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetVideoUrlFromPlayerUrl")
    @ResponseWrapper(localName = "GetVideoUrlFromPlayerUrlResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetVideoUrlFromPlayerUrlResponse")
    public ServiceResultOfString getVideoUrlFromPlayerUrl(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "url", targetNamespace = "")
            java.lang.String url
    );

    // Has the same parameters and reply type as reportError, so only operationName separates the
    // two on the wire.
    @WebMethod(operationName = "SendError")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "SendError", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SendError")
    @ResponseWrapper(localName = "SendErrorResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SendErrorResponse")
    public ServiceResultOfBoolean sendError(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "message", targetNamespace = "")
            String message,
            @WebParam(name = "browser", targetNamespace = "")
            String browser
    );

    // Takes only the session and replies with ServiceResultOfInteger, the only operation here that
    // uses that reply type.
    @WebMethod(operationName = "GetUnreadedMessagesCount")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetUnreadedMessagesCount", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUnreadedMessagesCount")
    @ResponseWrapper(localName = "GetUnreadedMessagesCountResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUnreadedMessagesCountResponse")
    public ServiceResultOfInteger getUnreadedMessagesCount(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId
    );

    // Like signInViaSecretKey, this needs no sessionId; its only argument is a required int
    // apiVersion. It replies with ServiceResultOfString.
    @WebMethod(operationName = "SignUpAsReadOnlyUser")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "SignUpAsReadOnlyUser", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SignUpAsReadOnlyUser")
    @ResponseWrapper(localName = "SignUpAsReadOnlyUserResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.SignUpAsReadOnlyUserResponse")
    public ServiceResultOfString signUpAsReadOnlyUser(
            @WebParam(name = "apiVersion", targetNamespace = "")
            int apiVersion
    );

    // Same as validateForClient without the inData argument. The classList elements are built from
    // the same ClassDataInfo type, and the reply is the same ServiceResultOfValidationInfo.
    @WebMethod(operationName = "ValidateForPlugin")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "ValidateForPlugin", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.ValidateForPlugin")
    @ResponseWrapper(localName = "ValidateForPluginResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.ValidateForPluginResponse")
    public ServiceResultOfValidationInfo validateForPlugin(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey,
            @WebParam(name = "classList", targetNamespace = "")
            java.util.List<ClassDataInfo> classList
    );

    // Pages with offset and limit in the same way as getUserTopicComments, and nothing here checks
    // their range. filter is a TopicFilter object, so a null filter leaves its element out of the
    // request, while both ints are always sent.
    @WebMethod(operationName = "GetUserTopics")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "GetUserTopics", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUserTopics")
    @ResponseWrapper(localName = "GetUserTopicsResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.GetUserTopicsResponse")
    public ServiceResultOfTopicListInfo getUserTopics(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "filter", targetNamespace = "")
            TopicFilter filter,
            @WebParam(name = "offset", targetNamespace = "")
            int offset,
            @WebParam(name = "limit", targetNamespace = "")
            int limit
    );

    // Has the same signature and reply type as voteForInterestRating, and only the operation name
    // routes the vote. rating is an unchecked int at this layer.
    @WebMethod(operationName = "VoteForDifficultyRating")
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "VoteForDifficultyRating", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.VoteForDifficultyRating")
    @ResponseWrapper(localName = "VoteForDifficultyRatingResponse", targetNamespace = "http://api1.controller.service.example/", className = "com.lanrafen.server.api.VoteForDifficultyRatingResponse")
    public ServiceResultOfTaskInfo voteForDifficultyRating(
            @WebParam(name = "sessionId", targetNamespace = "")
            String sessionId,
            @WebParam(name = "taskKey", targetNamespace = "")
            String taskKey,
            @WebParam(name = "rating", targetNamespace = "")
            int rating
    );
}
