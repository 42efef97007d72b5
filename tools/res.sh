#!/bin/bash
# Puts each AAR's classes into target/classes and links all resources with aapt into one apk and R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; mkdir -p $T/classes $T/generated-sources/r
res=(-S src/main/res)
# the project's own R packages, beside the manifest package
pkgs=(com.evdarex.sliao com.evdarex.datacenter com.evdarex.common com.evdarex.uikit com.vd.baselibrary com.vd.mediaz com.tencent.qcloud.tim.uikit com.previewlibrary)
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$a")")
  # AARs built against the old support library (SmartRefreshLayout 2.x) get their classes rewritten to androidx names
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    # (androidx core itself defines a few android.support.v4 classes: jars that contain any are left alone)
    if [ -f "$j" ] && ! unzip -Z1 "$j" 2>/dev/null | grep '^android/support/' >/dev/null \
       && unzip -p "$j" '*.class' 2>/dev/null | grep -a 'android/support/' >/dev/null; then
      java -cp "$(ls $T/tools/*.jar | tr '\n' :)" tools/Jetify.java "$j" "$j.jetified" && mv "$j.jetified" "$j"
    fi
  done
  # an empty classes.jar (Bugly's is 22 bytes) makes unzip fail: skip it
  [ -f "$d/classes.jar" ] && [ "$(stat -c%s "$d/classes.jar")" -gt 22 ] && (cd $T/classes && unzip -qo "$OLDPWD/$d/classes.jar")
  # some AARs (e.g. Bugly) ship their classes in libs/*.jar instead of classes.jar
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -qo "$OLDPWD/$j"); done
  if [ -d "$d/res" ]; then
    # aapt 1 reads <item type="id"> but not the newer <id> form
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.telrirex.moliaoplus
P
