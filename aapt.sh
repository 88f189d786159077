#!/bin/sh
# Unpacks the AAR dependencies, puts their classes beside ours and makes R and the resource package with aapt.
set -e
t=target
rm -rf $t/aar; mkdir -p $t/aar $t/classes $t/generated-sources/r
res=""; pk=""
for f in $t/aars/*.aar; do
  n=$(basename "$f" .aar); mkdir -p $t/aar/$n; unzip -qo "$f" -d $t/aar/$n
  # An AAR such as support-v4 has an empty classes.jar: unzip's "nothing to do" is not an error.
  [ -f $t/aar/$n/classes.jar ] && { unzip -qo $t/aar/$n/classes.jar -d $t/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
  if [ -d $t/aar/$n/res ] && [ -n "$(ls -A $t/aar/$n/res)" ]; then
    res="$res -S $t/aar/$n/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$n/AndroidManifest.xml | head -1); pk="$pk:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "${pk#:}" -F $t/resources.ap_
