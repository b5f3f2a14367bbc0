/*
 * AdminNativeUtil: the native methods of com.sun.web.admin.util.CacheUtil and
 * com.sun.web.admin.util.MiscUtil.
 *
 * A cache partition is a directory holding section directories named
 * sDIM.N (DIM the cache dimension, N the section index, zero-padded to one
 * digit for DIM <= 3, two for DIM <= 6, else three) and a .cache-data
 * directory with .sects (one line a section: "ID INDEX COUNT") and .status.
 * Sizes and free space are in MB. A failure gives the method's error value
 * (-1, or "NA" for a status) and never ends the process.
 */
#include <jni.h>

#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <grp.h>
#include <limits.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <sys/types.h>
#include <unistd.h>

#define MB (1024.0 * 1024.0)
#define MAX_PARTITIONS 64

/* The Java string as a path; NULL when it is null or too long. */
static const char *getPath(JNIEnv *env, jstring s, char *buf)
{
    const char *chars;
    size_t len;
    if (s == NULL)
        return NULL;
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL)
        return NULL;
    len = strlen(chars);
    if (len >= PATH_MAX) {
        (*env)->ReleaseStringUTFChars(env, s, chars);
        return NULL;
    }
    memcpy(buf, chars, len + 1);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

/* Bytes of the files under path, entries starting with a dot left out. */
static long long treeBytes(const char *path)
{
    struct stat st;
    DIR *dir;
    struct dirent *entry;
    char child[PATH_MAX];
    long long total = 0;

    if (lstat(path, &st) != 0)
        return -1;
    if (!S_ISDIR(st.st_mode))
        return S_ISREG(st.st_mode) ? (long long) st.st_size : 0;
    dir = opendir(path);
    if (dir == NULL)
        return -1;
    while ((entry = readdir(dir)) != NULL) {
        if (entry->d_name[0] == '.')
            continue;
        snprintf(child, sizeof(child), "%s/%s", path, entry->d_name);
        long long bytes = treeBytes(child);
        if (bytes > 0)
            total += bytes;
    }
    closedir(dir);
    return total;
}

/* A section directory name: s<dim>.<index>. */
static int isSection(const char *name, int *dim, int *index)
{
    int d, n, used = 0;
    if (sscanf(name, "s%d.%d%n", &d, &n, &used) != 2 || name[used] != '\0')
        return 0;
    if (dim != NULL)
        *dim = d;
    if (index != NULL)
        *index = n;
    return 1;
}

static int sectionFilter(const struct dirent *entry)
{
    return isSection(entry->d_name, NULL, NULL);
}

/* Writes dir/.cache-data/.sects from the section directories dir holds. */
static int writeSects(const char *dir)
{
    struct dirent **list;
    char file[PATH_MAX];
    FILE *out;
    int i, count, dim, index;

    count = scandir(dir, &list, sectionFilter, alphasort);
    if (count < 0)
        return -1;
    snprintf(file, sizeof(file), "%s/.cache-data", dir);
    mkdir(file, 0755);
    snprintf(file, sizeof(file), "%s/.cache-data/.sects", dir);
    out = fopen(file, "w");
    for (i = 0; i < count; i++) {
        if (out != NULL && isSection(list[i]->d_name, &dim, &index))
            fprintf(out, "%s %d %d\n", list[i]->d_name, index, 1 << dim);
        free(list[i]);
    }
    free(list);
    if (out == NULL)
        return -1;
    return fclose(out) == 0 ? 0 : -1;
}

/* dir/s<dim>.<index> with the index padded as the cache format says. */
static void sectionPath(char *buf, const char *dir, int dim, int index)
{
    int width = dim <= 3 ? 1 : (dim <= 6 ? 2 : 3);
    snprintf(buf, PATH_MAX, "%s/s%d.%0*d", dir, dim, width, index);
}

/* chown path to "user" or "user:group"; the user's own group by default. */
static int chownTo(const char *path, const char *userGroup)
{
    char name[256];
    char *group;
    struct passwd *pw;
    struct group *gr;
    gid_t gid;

    if (userGroup == NULL || strlen(userGroup) >= sizeof(name))
        return -1;
    strcpy(name, userGroup);
    group = strchr(name, ':');
    if (group != NULL)
        *group++ = '\0';
    pw = getpwnam(name);
    if (pw == NULL)
        return -1;
    gid = pw->pw_gid;
    if (group != NULL && *group != '\0') {
        gr = getgrnam(group);
        if (gr == NULL)
            return -1;
        gid = gr->gr_gid;
    }
    return chown(path, pw->pw_uid, gid) == 0 ? 0 : -1;
}

/* rename, or copy and remove when from and to lie on different file systems. */
static int moveTree(const char *from, const char *to)
{
    struct stat st;
    DIR *dir;
    struct dirent *entry;
    char a[PATH_MAX], b[PATH_MAX], buf[65536];
    int in, out, result = 0;
    ssize_t n;

    if (rename(from, to) == 0)
        return 0;
    if (errno != EXDEV || lstat(from, &st) != 0)
        return -1;
    if (S_ISDIR(st.st_mode)) {
        if (mkdir(to, st.st_mode & 07777) != 0 && errno != EEXIST)
            return -1;
        dir = opendir(from);
        if (dir == NULL)
            return -1;
        while (result == 0 && (entry = readdir(dir)) != NULL) {
            if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0)
                continue;
            snprintf(a, sizeof(a), "%s/%s", from, entry->d_name);
            snprintf(b, sizeof(b), "%s/%s", to, entry->d_name);
            result = moveTree(a, b);
        }
        closedir(dir);
        return result == 0 && rmdir(from) == 0 ? 0 : -1;
    }
    in = open(from, O_RDONLY);
    if (in < 0)
        return -1;
    out = open(to, O_WRONLY | O_CREAT | O_TRUNC, st.st_mode & 07777);
    if (out < 0) {
        close(in);
        return -1;
    }
    while ((n = read(in, buf, sizeof(buf))) > 0)
        if (write(out, buf, n) != n) {
            result = -1;
            break;
        }
    if (n < 0)
        result = -1;
    close(in);
    if (close(out) != 0)
        result = -1;
    return result == 0 && unlink(from) == 0 ? 0 : -1;
}

/* Moves what directory from holds into directory to, then removes from. */
static int moveInto(const char *from, const char *to)
{
    struct stat a, b;
    DIR *dir;
    struct dirent *entry;
    char src[PATH_MAX], dst[PATH_MAX];
    int result = 0;

    dir = opendir(from);
    if (dir == NULL)
        return -1;
    while ((entry = readdir(dir)) != NULL) {
        if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0)
            continue;
        snprintf(src, sizeof(src), "%s/%s", from, entry->d_name);
        snprintf(dst, sizeof(dst), "%s/%s", to, entry->d_name);
        if (lstat(src, &a) == 0 && S_ISDIR(a.st_mode) && lstat(dst, &b) == 0 && S_ISDIR(b.st_mode)) {
            if (moveInto(src, dst) != 0)
                result = -1;
        } else if (moveTree(src, dst) != 0) {
            result = -1;
        }
    }
    closedir(dir);
    return result == 0 && rmdir(from) == 0 ? 0 : -1;
}

/* The directory part of path, in buf. */
static const char *parentOf(char *buf, const char *path)
{
    char *slash;
    snprintf(buf, PATH_MAX, "%s", path);
    slash = strrchr(buf, '/');
    if (slash == NULL)
        strcpy(buf, ".");
    else if (slash == buf)
        buf[1] = '\0';
    else
        *slash = '\0';
    return buf;
}

JNIEXPORT jlong JNICALL Java_com_sun_web_admin_util_CacheUtil_getPartitionCurrentSize
    (JNIEnv *env, jclass cls, jstring jdir)
{
    char dir[PATH_MAX];
    long long bytes;
    if (getPath(env, jdir, dir) == NULL)
        return -1;
    bytes = treeBytes(dir);
    if (bytes < 0)
        return -1;
    /* whole MB, rounded up: any data takes at least one */
    return (jlong) ((bytes + (long long) MB - 1) / (long long) MB);
}

JNIEXPORT jstring JNICALL Java_com_sun_web_admin_util_CacheUtil_getPartitionCurrentStatus
    (JNIEnv *env, jclass cls, jstring jdir)
{
    char dir[PATH_MAX];
    struct stat st;
    const char *status = "Offline";
    if (getPath(env, jdir, dir) != NULL && stat(dir, &st) == 0 && S_ISDIR(st.st_mode)
            && access(dir, R_OK | W_OK | X_OK) == 0)
        status = "Online";
    return (*env)->NewStringUTF(env, status);
}

JNIEXPORT jint JNICALL Java_com_sun_web_admin_util_CacheUtil_getPartitionCurrentSections
    (JNIEnv *env, jclass cls, jstring jdir)
{
    char dir[PATH_MAX], child[PATH_MAX];
    struct stat st;
    DIR *d;
    struct dirent *entry;
    int count = 0;
    if (getPath(env, jdir, dir) == NULL || (d = opendir(dir)) == NULL)
        return -1;
    while ((entry = readdir(d)) != NULL) {
        snprintf(child, sizeof(child), "%s/%s", dir, entry->d_name);
        if (isSection(entry->d_name, NULL, NULL) && stat(child, &st) == 0 && S_ISDIR(st.st_mode))
            count++;
    }
    closedir(d);
    return count;
}

JNIEXPORT jlong JNICALL Java_com_sun_web_admin_util_CacheUtil_getAvailableSpace
    (JNIEnv *env, jclass cls, jstring jdir)
{
    char dir[PATH_MAX];
    struct statvfs fs;
    if (getPath(env, jdir, dir) == NULL || statvfs(dir, &fs) != 0)
        return -1;
    return (jlong) (((double) fs.f_bavail * (double) fs.f_frsize) / MB);
}

JNIEXPORT jint JNICALL Java_com_sun_web_admin_util_CacheUtil_changeOwnership
    (JNIEnv *env, jclass cls, jstring jdir, jstring juser)
{
    char dir[PATH_MAX], user[PATH_MAX];
    if (getPath(env, jdir, dir) == NULL || getPath(env, juser, user) == NULL)
        return -1;
    return chownTo(dir, user);
}

/*
 * Changes the cache from 2^oldDim to 2^newDim sections in every partition
 * that serverXml names (its partitiondir attributes). Growing, section N
 * keeps its files as section N of the new dimension and its new siblings
 * N + k * 2^oldDim are made beside it; shrinking, the files of section N go
 * to section N mod 2^newDim, wherever it lies. New sections are given to
 * user; each partition's .sects is written anew.
 */
JNIEXPORT jint JNICALL Java_com_sun_web_admin_util_CacheUtil_resizeCache
    (JNIEnv *env, jclass cls, jint oldDim, jint newDim, jstring jxml, jstring juser)
{
    char xml[PATH_MAX], user[PATH_MAX], from[PATH_MAX], to[PATH_MAX], file[PATH_MAX];
    char (*parts)[PATH_MAX];
    char *text, *p, *end;
    FILE *in;
    long len;
    int nparts = 0, i, n, k, pass, result = 0;
    struct stat st;

    if (getPath(env, jxml, xml) == NULL || getPath(env, juser, user) == NULL
            || oldDim < 0 || oldDim > 8 || newDim < 0 || newDim > 8)
        return -1;
    if (oldDim == newDim)
        return 0;
    in = fopen(xml, "r");
    if (in == NULL)
        return -1;
    fseek(in, 0, SEEK_END);
    len = ftell(in);
    rewind(in);
    text = len < 0 ? NULL : malloc(len + 1);
    parts = malloc(sizeof(*parts) * MAX_PARTITIONS);
    if (text == NULL || parts == NULL || fread(text, 1, len, in) != (size_t) len) {
        fclose(in);
        free(text);
        free(parts);
        return -1;
    }
    fclose(in);
    text[len] = '\0';
    for (p = strstr(text, "partitiondir=\""); p != NULL && nparts < MAX_PARTITIONS;
            p = strstr(end, "partitiondir=\"")) {
        p += strlen("partitiondir=\"");
        end = strchr(p, '"');
        if (end == NULL || end - p >= PATH_MAX)
            break;
        memcpy(parts[nparts], p, end - p);
        parts[nparts++][end - p] = '\0';
    }
    free(text);
    /* first the sections that keep their index, then the ones merged away */
    for (pass = 0; pass < 2; pass++)
        for (i = 0; i < nparts; i++)
            for (n = 0; n < (1 << oldDim); n++) {
                sectionPath(from, parts[i], oldDim, n);
                if (stat(from, &st) != 0)
                    continue;
                if (newDim > oldDim || n < (1 << newDim)) {
                    sectionPath(to, parts[i], newDim, n);
                    if (rename(from, to) != 0)
                        result = -1;
                    for (k = 1; newDim > oldDim && k < (1 << (newDim - oldDim)); k++) {
                        sectionPath(file, parts[i], newDim, n + k * (1 << oldDim));
                        if (mkdir(file, 0755) != 0 || chownTo(file, user) != 0)
                            result = -1;
                    }
                } else if (pass == 1) {
                    for (k = 0; k < nparts; k++) {
                        sectionPath(to, parts[k], newDim, n % (1 << newDim));
                        if (stat(to, &st) == 0)
                            break;
                    }
                    if (k == nparts || moveInto(from, to) != 0)
                        result = -1;
                }
            }
    for (i = 0; i < nparts; i++)
        if (writeSects(parts[i]) != 0)
            result = -1;
    free(parts);
    return result;
}

/* Makes section index of a cache of dimension dim in dir. */
JNIEXPORT jint JNICALL Java_com_sun_web_admin_util_CacheUtil_makeSection
    (JNIEnv *env, jclass cls, jstring jdir, jint dim, jint index)
{
    char dir[PATH_MAX], section[PATH_MAX];
    if (getPath(env, jdir, dir) == NULL)
        return -1;
    sectionPath(section, dir, dim, index);
    if (mkdir(section, 0755) != 0 && errno != EEXIST)
        return -1;
    return writeSects(dir);
}

/* Moves a section directory to another partition; both .sects follow. */
JNIEXPORT jint JNICALL Java_com_sun_web_admin_util_CacheUtil_moveSection
    (JNIEnv *env, jclass cls, jstring jfrom, jstring jto)
{
    char from[PATH_MAX], to[PATH_MAX], dir[PATH_MAX];
    struct stat st;
    if (getPath(env, jfrom, from) == NULL || getPath(env, jto, to) == NULL
            || stat(from, &st) != 0 || stat(to, &st) == 0)
        return -1;
    if (moveTree(from, to) != 0)
        return -1;
    if (writeSects(parentOf(dir, from)) != 0 || writeSects(parentOf(dir, to)) != 0)
        return -1;
    return 0;
}

/*
 * Writes the partition's status (0: Online, else Resizing) to
 * dir/.cache-data/.status; a new partition's .sects starts with what it holds.
 */
JNIEXPORT jint JNICALL Java_com_sun_web_admin_util_CacheUtil_createPartitionStatusFile
    (JNIEnv *env, jclass cls, jstring jdir, jint resizeStatus)
{
    char dir[PATH_MAX], file[PATH_MAX];
    FILE *out;
    if (getPath(env, jdir, dir) == NULL)
        return -1;
    snprintf(file, sizeof(file), "%s/.cache-data", dir);
    mkdir(file, 0755);
    snprintf(file, sizeof(file), "%s/.cache-data/.status", dir);
    out = fopen(file, "w");
    if (out == NULL)
        return -1;
    fprintf(out, "%s\n", resizeStatus == 0 ? "Online" : "Resizing");
    if (fclose(out) != 0)
        return -1;
    snprintf(file, sizeof(file), "%s/.cache-data/.sects", dir);
    return access(file, F_OK) == 0 ? 0 : writeSects(dir);
}

JNIEXPORT jstring JNICALL Java_com_sun_web_admin_util_CacheUtil_readPartitionStatusFile
    (JNIEnv *env, jclass cls, jstring jdir)
{
    char dir[PATH_MAX], file[PATH_MAX], status[64];
    FILE *in;
    strcpy(status, "NA");
    if (getPath(env, jdir, dir) != NULL) {
        snprintf(file, sizeof(file), "%s/.cache-data/.status", dir);
        in = fopen(file, "r");
        if (in != NULL) {
            if (fgets(status, sizeof(status), in) == NULL)
                strcpy(status, "NA");
            status[strcspn(status, "\r\n")] = '\0';
            fclose(in);
        }
    }
    return (*env)->NewStringUTF(env, status);
}

JNIEXPORT void JNICALL Java_com_sun_web_admin_util_MiscUtil_changeOwner
    (JNIEnv *env, jclass cls, jstring jpath, jstring juser)
{
    char path[PATH_MAX], user[PATH_MAX];
    if (getPath(env, jpath, path) != NULL && getPath(env, juser, user) != NULL)
        chownTo(path, user);
}

JNIEXPORT jboolean JNICALL Java_com_sun_web_admin_util_MiscUtil_validateUser
    (JNIEnv *env, jclass cls, jstring juser)
{
    char user[PATH_MAX];
    return getPath(env, juser, user) != NULL && getpwnam(user) != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_sun_web_admin_util_MiscUtil_validateGroup
    (JNIEnv *env, jclass cls, jstring jgroup)
{
    char group[PATH_MAX];
    return getPath(env, jgroup, group) != NULL && getgrnam(group) != NULL ? JNI_TRUE : JNI_FALSE;
}
